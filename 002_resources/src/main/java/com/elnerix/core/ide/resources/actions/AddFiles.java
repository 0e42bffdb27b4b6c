/*
 * Lets the user pick several external files and add them to the container in the current
 * selection. selectionChanged records that container, so it must run before run does anything. run
 * collects the files' absolute paths and asks through ImportTypeDialog whether to copy, link, or
 * create virtual folders and links. It then performs that choice with
 * CopyFilesAndFoldersOperation.
 */
package com.elnerix.core.ide.resources.actions;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.CopyFilesAndFoldersOperation;
import org.eclipse.ui.ide.dialogs.ImportTypeDialog;

/**
 * This class implements an action for adding multiple external files to the selected container.
 * 
 */
public class AddFiles implements IWorkbenchWindowActionDelegate {
    private IWorkbenchWindow window;

 	/**
 	 * Set from the first selected element that adapts to IContainer, else null.
 	 */
 	private IContainer fFolder;

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
     */
    public void init(IWorkbenchWindow window) {
        this.window = window;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action) {
		// Without a selected container there is nowhere to add files.
		if (fFolder == null)
			return;
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		FileDialog filedialog = new FileDialog(shell, SWT.MULTI);
		// A cancelled file dialog returns null, and nothing is added.
		String opened = filedialog.open();
		if (opened != null) {
			// getFileNames returns bare names relative to getFilterPath, so each is joined to that
			// directory. For example, /home/u/src with a.c and b.c gives /home/u/src/a.c and
			// /home/u/src/b.c.
			String[] fileNames = filedialog.getFileNames();
			String[] files = new String[fileNames.length];
			for (int i = 0; i < fileNames.length; i++)
				files[i] = new Path(filedialog.getFilterPath()).append(fileNames[i]).toOSString();
			CopyFilesAndFoldersOperation op = new CopyFilesAndFoldersOperation(shell);
			// Linking and virtual folders are always offered. Copying is added only when the
			// target is not virtual, because a virtual folder has no location on disk to receive
			// copies.
			int style = ImportTypeDialog.IMPORT_VIRTUAL_FOLDERS_AND_LINKS | ImportTypeDialog.IMPORT_LINK;
			if (!fFolder.isVirtual())
				style = style | ImportTypeDialog.IMPORT_COPY;
			ImportTypeDialog dialog = new ImportTypeDialog(shell, style, files, fFolder.getProject());
			// Cancelling the import-type dialog leaves IMPORT_NONE, which matches no case, so nothing
			// is added.
			int type = ImportTypeDialog.IMPORT_NONE;
			if (dialog.open() == Window.OK)
				type = dialog.getSelection();
			switch(type) {
			case ImportTypeDialog.IMPORT_COPY:
				op.copyFiles(files, fFolder);
				break;
			case ImportTypeDialog.IMPORT_VIRTUAL_FOLDERS_AND_LINKS:
				// When the dialog chose a path variable, the created links are made relative to it
				// instead of absolute.
				if (dialog.getVariable() != null)
					op.setRelativeVariable(dialog.getVariable());
				op.createVirtualFoldersAndLinks(files, fFolder);
				break;
			case ImportTypeDialog.IMPORT_LINK:
				if (dialog.getVariable() != null)
					op.setRelativeVariable(dialog.getVariable());
				op.linkFiles(files, fFolder);
				break;
			}
		}
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection) {
        // Cleared first, so a selection without an adaptable first element leaves run with no
        // target.
        fFolder = null;
        if (selection instanceof IStructuredSelection) {
        	IStructuredSelection structuredSelection = (IStructuredSelection)selection;
        	if (structuredSelection.size() > 0) {
        		Object first = structuredSelection.getFirstElement();
        		if (first instanceof IAdaptable)
        			fFolder = ((IAdaptable)first).getAdapter(IContainer.class);
        	}        	
        }
    }
}
