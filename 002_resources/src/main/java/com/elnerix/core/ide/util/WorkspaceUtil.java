package com.elnerix.core.ide.util;

import java.util.Map;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Workspace helpers shared by the IDE plug-ins.
 */
public class WorkspaceUtil {

	/**
	 * In each CDT configuration of the project, a reference to the project oldName becomes one to
	 * newName, and the description is saved. A project with no CDT description is left alone.
	 * 
	 * @param oldName previous project name
	 * @param newName the new project name
	 * @param project the project whose configurations are updated
	 */
	public static void renameCDTReferencedProject(String oldName, String newName, IProject project) {
		CoreModel model = CoreModel.getDefault();
		ICProjectDescription description = model.getProjectDescription(project);
		if (description == null)
			return;
		boolean changed = false;
		for (ICConfigurationDescription configuration : description.getConfigurations()) {
			Map<String, String> references = configuration.getReferenceInfo();
			if (references.containsKey(oldName)) {
				references.put(newName, references.remove(oldName));
				configuration.setReferenceInfo(references);
				changed = true;
			}
		}
		if (changed) {
			try {
				model.setProjectDescription(project, description);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}
}
