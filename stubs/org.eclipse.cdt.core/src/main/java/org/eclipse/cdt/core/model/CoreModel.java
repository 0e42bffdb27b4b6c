/*
 * Stand-in for CDT's CoreModel, which is not served. It reads and saves a project's build
 * configurations and their project references in the plain text file .cproject of the project:
 * one line a configuration, its name, then a tab before each reference project=configurationId.
 */
package org.eclipse.cdt.core.model;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

public class CoreModel {

	private static final CoreModel DEFAULT = new CoreModel();

	public static CoreModel getDefault() {
		return DEFAULT;
	}

	/** @return the project's description, or null when it has no .cproject */
	public ICProjectDescription getProjectDescription(IProject project) {
		IFile file = project.getFile(".cproject");
		if (!file.exists())
			return null;
		Description description = new Description(project);
		try (InputStream in = file.getContents(true)) {
			for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
				String[] fields = line.split("\t");
				Configuration configuration = new Configuration(description, fields[0]);
				for (int i = 1; i < fields.length; i++) {
					int equals = fields[i].lastIndexOf('=');
					configuration.references.put(fields[i].substring(0, equals), fields[i].substring(equals + 1));
				}
				description.configurations.add(configuration);
			}
		} catch (CoreException | IOException e) {
			e.printStackTrace();
			return null;
		}
		return description;
	}

	/**
	 * CDT itself keeps these settings in .cproject as XML. This stub instead rewrites the whole
	 * file in its line format from the configurations alone. It also accepts only descriptions it
	 * built itself, because each configuration is cast to its own class.
	 */
	public void setProjectDescription(IProject project, ICProjectDescription description) throws CoreException {
		StringBuilder text = new StringBuilder();
		for (ICConfigurationDescription configuration : description.getConfigurations()) {
			text.append(((Configuration) configuration).name);
			for (Map.Entry<String, String> reference : configuration.getReferenceInfo().entrySet())
				text.append('\t').append(reference.getKey()).append('=').append(reference.getValue());
			text.append('\n');
		}
		project.getFile(".cproject").setContents(
				new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)), true, true, null);
	}

	private static class Description implements ICProjectDescription {
		final IProject project;
		final List<Configuration> configurations = new ArrayList<>();

		Description(IProject project) {
			this.project = project;
		}

		@Override
		public IProject getProject() {
			return project;
		}

		@Override
		public ICConfigurationDescription[] getConfigurations() {
			return configurations.toArray(new ICConfigurationDescription[0]);
		}
	}

	private static class Configuration implements ICConfigurationDescription {
		final Description description;
		final String name;
		Map<String, String> references = new LinkedHashMap<>();

		Configuration(Description description, String name) {
			this.description = description;
			this.name = name;
		}

		@Override
		public ICProjectDescription getProjectDescription() {
			return description;
		}

		@Override
		public Map<String, String> getReferenceInfo() {
			return new LinkedHashMap<>(references);
		}

		@Override
		public void setReferenceInfo(Map<String, String> references) {
			this.references = new LinkedHashMap<>(references);
		}
	}
}
