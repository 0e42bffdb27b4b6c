package com.elnerix.core.ide.resources;

import org.eclipse.cdt.core.cdtvariables.CdtVariable;
import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.core.cdtvariables.ICdtArgumentVariable;
import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.cdtvariables.ICdtVariableMacroSupplier;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;

/**
 * This class extends the workspace_loc{:/dir/resource} path variable definition
 * to support files and folders.
 * 
 */
public class WorkspaceLocVariableSupplier implements ICdtVariableMacroSupplier {
	
	private static final String WORKSPACE_LOC = "workspace_loc";

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.core.cdtvariables.ICdtVariableMacroSupplier#getMacro(java.lang.String, int, java.lang.Object)
	 */
	@Override
	public ICdtVariable getMacro(String namePattern, int contextType,
			Object contextData) {
		// Any name starting with workspace_loc, with or without a ":/path" argument, is served
		// here. Other names yield null so other suppliers can answer.
		if (namePattern.startsWith(WORKSPACE_LOC))
			return new Macro(namePattern);
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.cdt.core.cdtvariables.ICdtVariableMacroSupplier#getMacros(int, java.lang.Object)
	 */
	@Override
	public ICdtVariable[] getMacros(int contextType, Object contextData) {
		// Only the bare workspace_loc macro is listed. Forms with an argument are built on demand
		// through getMacro or getVariable.
		return new ICdtVariable[] {new Macro()};
	}

	public class Macro extends CdtVariable implements ICdtArgumentVariable {
		
		private String macroName;
		private String argument = null;
		
		/**
		 * Create the default workspace_loc macro whose value is
		 * the workspace container path. This can be used in name substitutions like
		 * $(workspace_loc:/project/src/test.c) to get the
		 * absolute path of the file reference.
		 */
		public Macro() {
			this(WORKSPACE_LOC);
		}
		
		/**
		 * Support the use of the $(workspace_loc:/file/or/folder/ref) variable
		 * to be translated to the operating system path to the referenced resource.
		 * 
		 * @param name The macro name, whose path may be required for translation
		 */ 
		public Macro(String name) {
			macroName = name;
			// "workspace_loc:/proj/src/a.c" splits into name "workspace_loc" and argument
			// "/proj/src/a.c". With no colon, or a colon at index 0, the whole text stays as the
			// name and there is no argument. Only the first colon splits, so later colons stay in
			// the argument.
			int colon = name.indexOf(":");
			if (colon > 0) {
				argument = name.substring(colon + 1);
				macroName = name.substring(0,colon);
			}
		}
		
		/* (non-Javadoc)
		 * @see org.eclipse.cdt.core.cdtvariables.ICdtVariable#getName()
		 */
		@Override
		public String getName() {
			return macroName;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.cdt.core.cdtvariables.ICdtVariable#getStringValue()
		 */
		@Override
		public String getStringValue() throws CdtVariableException {
			IResource resource = null;
			// Without an argument the value is that of the workspace root itself.
			if (argument == null)
				resource = getWorkspaceRoot();
			else {
				Path path = new Path(argument);
				// findMember only finds existing resources. For a missing one a handle is made, a
				// project for a single segment and a folder otherwise, so a path can still be produced.
				resource = getWorkspaceRoot().findMember(path);
				if (resource == null) {
					resource = path.segmentCount() == 1 ? getWorkspaceRoot().getProject(path.segment(0))
							: getWorkspaceRoot().getFolder(path);
					if (resource == null)
						resource = getWorkspaceRoot().getFile(path);
				}
			}			
			if (resource != null) {
				return translateToValue(resource, macroName);
			}
			return null;
		}

		/**
		 * @return the workspace root for resolving paths and resources
		 */
		protected IWorkspaceRoot getWorkspaceRoot() {
			return ResourcesPlugin.getWorkspace().getRoot();
		}
		
		/**
		 * @param resource The resource whose path is to be returned
		 * @param name The macro name used for whatever canonical location is being resolved
		 * @return The contextual value based on the name's extension
		 */
		protected String translateToValue(IResource resource, String name) {
			String value = null;
			// The name suffix picks the form. _loc gives the file system location, or an empty
			// string when the resource has none. _path gives the workspace full path and _name the
			// last segment. Any other suffix gives null.
			if (name.endsWith("_loc"))
				if (resource.getLocation() != null)
					value =  resource.getLocation().toOSString();
				else
					value = "";
			else if (name.endsWith("_path"))
				value = resource.getFullPath().toOSString();
			else if (name.endsWith("_name"))
				value = resource.getName();
			
			return value;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.cdt.core.cdtvariables.ICdtVariable#getValueType()
		 */
		@Override
		public int getValueType() {
			return ICdtVariable.VALUE_PATH_ANY;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.cdt.core.cdtvariables.ICdtArgumentVariable#getVariable(java.lang.String)
		 */
		@Override
		public ICdtVariable getVariable(String name) {
			// Names carrying an argument get a new macro built from the full text.
			return new Macro(name);
		}
	}

}
