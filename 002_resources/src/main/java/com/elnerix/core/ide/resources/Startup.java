package com.elnerix.core.ide.resources;

import com.elnerix.core.ide.util.WorkspaceUtil;

import org.eclipse.core.internal.events.ILifecycleListener;
import org.eclipse.core.internal.events.LifecycleEvent;
import org.eclipse.core.internal.resources.Workspace;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.IStartup;

/**
 * Hook up to project rename notifications
 * 
 */
public class Startup implements IStartup {
	@Override
	public void earlyStartup() {
		// Touching the plugin first makes sure the resources plugin is active before its workspace
		// is fetched and cast.
		ResourcesPlugin.getPlugin();
		// The lifecycle listener hook is on the internal Workspace class, hence the cast.
		Workspace workspace = (Workspace) ResourcesPlugin.getWorkspace();
		workspace.addLifecycleListener(new ILifecycleListener() {
			@Override
			public void handleEvent(LifecycleEvent event)
					throws CoreException {
				synchronizeReferencedProjects(event);
			}
		});
	}

	/**
	 * Handle project rename notifications
	 * 
	 * @param event
	 */
	protected void synchronizeReferencedProjects(LifecycleEvent event) {
		// A rename arrives as a move, before it happens: resource is the old project, newResource
		// the new one
		if (event.kind == LifecycleEvent.PRE_PROJECT_MOVE) {
			// Only project renames are handled. Renamed folders and files are ignored.
			if (event.resource.getType() == IResource.PROJECT) {
				adjustReferencedProject(event.resource.getName(),
						event.newResource.getName());
			}
		}
	}

	/**
	 * Adjust the necessary project configuration to reflect a project name change.
	 * 
	 * @param oldName previous project name
	 * @param newName the new project name
	 */
	protected void adjustReferencedProject(String oldName, String newName) {
		// An unchanged name needs no reference updates.
		if (oldName.equals(newName))
			return;
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject newProject = root.getProject(newName);
		for (IProject project : root.getProjects()) {
			if (project.isAccessible()) {
				// A project already under the new name is skipped, but it still goes to the CDT
				// update below.
				if (!project.getName().equals(newName)) {
					try {
						IProject[] referencedProjects = project.getDescription()
								.getReferencedProjects();
						for (int i = 0; i < referencedProjects.length; ++i) {
							// Only the first entry naming the old project is replaced, and the
							// description is written back once before the break.
							if (referencedProjects[i].getName().equals(oldName)) {
								referencedProjects[i] = newProject;
								IProjectDescription pdescription = project
										.getDescription();
								pdescription.setReferencedProjects(referencedProjects);
								project.setDescription(pdescription,
										new NullProgressMonitor());
								break;
							}
						}
					} catch (CoreException e) {
						// A failure on one project is only printed, so the remaining projects are
						// still processed.
						e.printStackTrace();
					}
				}
				// Runs for every accessible project, the renamed one included, whether or not its
				// plain references matched.
				WorkspaceUtil.renameCDTReferencedProject(oldName, newName, project);
			}
		}
	}
}
