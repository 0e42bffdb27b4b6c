/*
 * Exposes the project's path variables as CDT variables, but only when the context is a
 * configuration description. getMacro wraps one name if the project's IPathVariableManager defines
 * it, and getMacros wraps every name that manager reports. Each wrapper keeps the manager and
 * resolves its value only when getStringValue is called. Other context types, and a missing
 * description or project in getMacros, give null.
 */
package com.elnerix.core.ide.resources;

import java.io.File;
import java.net.URI;

import org.eclipse.cdt.core.cdtvariables.CdtVariable;
import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableMacroSupplier;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IPathVariableManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.URIUtil;

/**
 * This class implements ICdtVariableMacroSupplier in order to provide the
 * appropriate path map data given a variable lookup by the resources
 * management subsystem.
 * 
 * 
 */
public class PathVariableVariableSupplier implements ICdtVariableMacroSupplier {
	/**
	 * One path variable name bound to its manager. The value is not cached, so each read reflects
	 * the variable's current definition.
	 */
	public class PathVariableMacro extends CdtVariable {

		private IPathVariableManager manager;
		private String macroName;

		public PathVariableMacro(String name, IPathVariableManager manager) {
			macroName = name;
			this.manager = manager;
		}

		@Override
		public String getName() {
			return macroName;
		}

		@Override
		public String getStringValue() throws CdtVariableException {
			// The stored URI may be written relative to other path variables. resolveURI expands
			// it before it is turned into a file system path.
			URI uri = manager.getURIValue(macroName);
			uri = manager.resolveURI(uri);
			if (uri != null) {
				// URIUtil.toFile gives null for a URI that is not a local file. A local one, such
				// as file:/home/u/lib, returns its absolute path.
				File dir = URIUtil.toFile(uri);
				if (dir != null)
					return dir.getAbsolutePath();
				// For a non-file absolute URI, the URI text is read as a portable path and
				// returned in OS form. A relative or empty URI gives null.
				if (dir == null && uri.toString().length() > 0) {
					if (uri.isAbsolute()) {
						IPath path = Path.fromPortableString(uri.toString());
						if (path != null) {
							return path.toOSString();
						}
					}
				}
				return null;
			}
			return null;
		}

		@Override
		public int getValueType() {
			// The value may name either a file or a directory.
			return ICdtVariable.VALUE_PATH_ANY;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.cdt.core.cdtvariables.ICdtVariableMacroSupplier#getMacro(
	 * java.lang.String, int, java.lang.Object)
	 */
	@Override
	public ICdtVariable getMacro(String namePattern, int contextType,
			Object contextData) {
		if (namePattern == null || namePattern.length() == 0)
			return null;
		switch (contextType) {
		case 3: // configuration context
			if (contextData instanceof ICConfigurationDescription) {
				ICProjectDescription description = ((ICConfigurationDescription) contextData)
						.getProjectDescription();
				IProject project = description.getProject();
				IPathVariableManager manager = project
						.getPathVariableManager();
				// Only a name the manager reports as defined gets a wrapper. Any other name falls
				// through to null.
				if (manager.isDefined(namePattern))
					return new PathVariableMacro(namePattern, manager);
			}
			break;
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.cdt.core.cdtvariables.ICdtVariableMacroSupplier#getMacros(
	 * int, java.lang.Object)
	 */
	@Override
	public ICdtVariable[] getMacros(int contextType, Object contextData) {
		switch (contextType) {
		case 3: // configuration context
			if (contextData instanceof ICConfigurationDescription) {
				ICProjectDescription description = ((ICConfigurationDescription) contextData)
						.getProjectDescription();
				if (description != null) {
					IProject project = description.getProject();
					if (project != null) {
						IPathVariableManager manager = project
								.getPathVariableManager();
						// One wrapper per reported name, all sharing one manager. No names gives
						// an empty array rather than null.
						String[] names = manager.getPathVariableNames();
						PathVariableMacro[] macros = new PathVariableMacro[names.length];
						for (int i = 0; i < macros.length; ++i)
							macros[i] = new PathVariableMacro(names[i], manager);
						return macros;
					}
				}
			}
			break;
		}
		return null;
	}

}
