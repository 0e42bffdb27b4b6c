/*
 * Runs workbench tests of the resources plug-in: CDT references following a project rename, the
 * path-variable and workspace_loc macro suppliers, and the action that opens a project's linked
 * resources page. The project helper writes .cproject in the line format that CoreModel reads
 * here: one configuration per line, followed by tab-separated project=configuration references.
 * configurations reads those lines back. deleteProjects removes every project after each test so
 * that the next one can reuse the names.
 */
package com.elnerix.core.ide.resources;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.cdtvariables.ICdtVariable;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPropertyPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.elnerix.core.ide.resources.actions.EditLinkedResources;

class ResourcesTest {

	private final IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

	/** A new open project; with CDT configurations when cproject is given (the stand-in's .cproject). */
	private IProject project(String name, String cproject) throws CoreException {
		IProject project = root.getProject(name);
		// A newly created project is closed, and it must be opened before files can be created in
		// it.
		project.create(null);
		project.open(null);
		if (cproject != null)
			project.getFile(".cproject").create(new ByteArrayInputStream(cproject.getBytes()), true, null);
		return project;
	}

	private ICConfigurationDescription[] configurations(IProject project) {
		// Gives a NullPointerException for a project made without cproject text, because no
		// description is found for it.
		return CoreModel.getDefault().getProjectDescription(project).getConfigurations();
	}

	@AfterEach
	void deleteProjects() throws CoreException {
		// Forced deletion, so that out-of-sync files do not stop the cleanup.
		for (IProject project : root.getProjects())
			project.delete(true, null);
	}

	@Test
	void renamePointsReferencesAtTheNewProject() throws Exception {
		// Startup is registered by the workbench's early start-up.
		Job.getJobManager().join("earlyStartup", null);
		IProject lib = project("lib", null);
		// Debug references lib's Debug configuration; Release references other's Release and then
		// lib's Release.
		IProject app = project("app", "Debug\tlib=Debug\nRelease\tother=Release\tlib=Release\n");
		IProjectDescription description = app.getDescription();
		// other is never created, so only its handle is referenced, and it still has to keep its
		// place after the rename.
		description.setReferencedProjects(new IProject[] {root.getProject("other"), lib});
		app.setDescription(description, null);

		// Renamed as the IDE's rename refactoring does it: under the workspace root rule.
		ResourcesPlugin.getWorkspace().run(monitor -> lib.move(new Path("lib2"), true, null), root, 0, null);

		// The order other then lib2 shows that the renamed project took lib's place in the
		// platform references.
		assertArrayEquals(new IProject[] {root.getProject("other"), root.getProject("lib2")},
				app.getDescription().getReferencedProjects());
		ICConfigurationDescription[] configurations = configurations(app);
		// Map.equals ignores order, so these lines check only that lib's entries became lib2 and
		// that other's entry is unchanged.
		assertEquals(Map.of("lib2", "Debug"), configurations[0].getReferenceInfo());
		assertEquals(Map.of("other", "Release", "lib2", "Release"), configurations[1].getReferenceInfo());
	}

	@Test
	void pathVariablesBecomeMacrosInAConfigurationContext() throws Exception {
		IProject project = project("vars", "Debug\n");
		// Any existing directory works here, and its absolute path is what SDK_DIR has to resolve
		// to.
		File dir = new File(System.getProperty("java.io.tmpdir"));
		project.getPathVariableManager().setURIValue("SDK_DIR", dir.toURI());
		ICConfigurationDescription configuration = configurations(project)[0];
		PathVariableVariableSupplier supplier = new PathVariableVariableSupplier();

		assertEquals(dir.getAbsolutePath(), supplier.getMacro("SDK_DIR", 3, configuration).getStringValue());
		// PROJECT_LOC is one of the path variables the platform predefines for every project, and
		// it resolves to the project's location.
		assertEquals(project.getLocation().toOSString(), supplier.getMacro("PROJECT_LOC", 3, configuration).getStringValue());
		assertNull(supplier.getMacro("UNDEFINED", 3, configuration));
		// Context type 2 gives null from both getMacro and getMacros, even for a name that is
		// defined.
		assertNull(supplier.getMacro("SDK_DIR", 2, configuration));
		assertNull(supplier.getMacros(2, configuration));
		List<String> names = Arrays.stream(supplier.getMacros(3, configuration)).map(ICdtVariable::getName).toList();
		// getMacros lists exactly the manager's variable names, in the manager's order, so the
		// predefined variables appear as well as SDK_DIR.
		assertEquals(Arrays.asList(project.getPathVariableManager().getPathVariableNames()), names);
		assertEquals(true, names.contains("SDK_DIR"));
	}

	@Test
	void workspaceLocResolvesResources() throws Exception {
		IProject project = project("loc", null);
		project.getFile("main.c").create(new ByteArrayInputStream(new byte[0]), true, null);
		WorkspaceLocVariableSupplier supplier = new WorkspaceLocVariableSupplier();

		// Bare workspace_loc resolves to the workspace root, and with :/path it resolves to that
		// member's location. The supplier accepts null as context data.
		assertEquals(root.getLocation().toOSString(), supplier.getMacro("workspace_loc", 3, null).getStringValue());
		assertEquals(project.getLocation().append("main.c").toOSString(),
				supplier.getMacro("workspace_loc:/loc/main.c", 3, null).getStringValue());
		// A missing member still gets a path, through a folder handle.
		assertEquals(project.getLocation().append("gen/out.c").toOSString(),
				supplier.getMacro("workspace_loc:/loc/gen/out.c", 3, null).getStringValue());
		// project_loc is not a name this supplier answers, so it gives null.
		assertNull(supplier.getMacro("project_loc", 3, null));
		// The first macro is cast to Macro, whose getVariable also resolves the workspace_path,
		// workspace_name and workspace_dir forms.
		WorkspaceLocVariableSupplier.Macro macro = (WorkspaceLocVariableSupplier.Macro) supplier.getMacros(3, null)[0];
		assertEquals(new Path("/loc/main.c").toOSString(), macro.getVariable("workspace_path:/loc/main.c").getStringValue());
		assertEquals("main.c", macro.getVariable("workspace_name:/loc/main.c").getStringValue());
		// For a file, workspace_dir yields null rather than the file's folder.
		assertNull(macro.getVariable("workspace_dir:/loc/main.c").getStringValue());
		// A missing project too, through a project handle; it has no location.
		assertEquals(new Path("/gone").toOSString(), macro.getVariable("workspace_path:/gone").getStringValue());
		// Unlike workspace_dir above, a missing location here gives an empty string, not null.
		assertEquals("", macro.getVariable("workspace_loc:/gone").getStringValue());
	}

	@Test
	void editLinkedResourcesOpensTheProjectsLinkedResourcesPage() throws Exception {
		IProject project = project("linked", null);
		EditLinkedResources action = new EditLinkedResources();
		action.init(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		// The action works on the window it was initialised with and on the last selection it was
		// handed, here the project.
		action.selectionChanged(null, new StructuredSelection(project));
		Object[] page = new Object[1];
		Display display = Display.getCurrent();
		// Polls every 200 ms, up to 50 tries, for the preference dialog that run opens, records
		// its selected page and closes the dialog.
		display.timerExec(200, new Runnable() {
			int tries;

			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof PreferenceDialog) {
						page[0] = ((PreferenceDialog) shell.getData()).getSelectedPage();
						shell.close();
						return;
					}
				}
				if (++tries < 50)
					display.timerExec(200, this);
			}
		});
		action.run(null);
		// If the dialog never appeared, page[0] stays null and this line throws a
		// NullPointerException.
		assertEquals("org.eclipse.ui.internal.ide.dialogs.ProjectLinkedResourcePage", page[0].getClass().getName());
		// The page's element must adapt to the very project that was selected.
		assertSame(project, ((IWorkbenchPropertyPage) page[0]).getElement().getAdapter(IProject.class));
	}
}
