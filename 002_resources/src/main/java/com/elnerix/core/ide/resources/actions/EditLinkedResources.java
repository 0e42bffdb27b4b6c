/*
 * Opens the linked resources property page for the project adapted from the first selected
 * element. selectionChanged records that project. run shows the page in the window given to init,
 * or in the active workbench window if init gave none.
 */
package com.elnerix.core.ide.resources.actions;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.dialogs.PropertyDialog;

public class EditLinkedResources implements IWorkbenchWindowActionDelegate {
	/**
	 * Id of the property page the dialog opens on.
	 */
	private static final String LINKED_RESOURCES_PAGE = "org.eclipse.ui.propertypages.project.linkedResourcesPage";

	private IWorkbenchWindow window;
	private IProject fProject;

	@Override
	public void run(IAction action) {
		if (window == null) {
			window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		}
		// createDialogOn can return null, so the dialog is opened only when one was created.
		PreferenceDialog propertyDialog = PropertyDialog.createDialogOn(
						window.getShell(), LINKED_RESOURCES_PAGE, fProject);
		if (propertyDialog != null) {
			propertyDialog.open();
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		fProject = null;
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection)selection;
			if (structuredSelection.size() > 0) {
				Object first = structuredSelection.getFirstElement();
				// Only the first selected element counts. One that does not adapt to IProject
				// leaves the project null, as does an empty selection.
				if (first instanceof IAdaptable)
					fProject = ((IAdaptable)first).getAdapter(IProject.class);
			}        	
		}
	}


	@Override
	public void dispose() {
	}

	@Override
	public void init(IWorkbenchWindow theWindow) {
		window = theWindow;
	}

}
