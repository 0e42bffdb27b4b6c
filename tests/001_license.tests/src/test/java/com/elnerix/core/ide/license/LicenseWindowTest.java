/*
 * Runs UI tests of the licenses window and the FLEXlm licence models in a running workbench,
 * against the extensions that ExtensionManager finds. The open helper shows a window without
 * blocking and selects a row as a click would, and close shuts whatever window the current test
 * opened. When the window is opened through a command, a display timer finds its shell, copies the
 * table rows and closes it. The assertions made after executeCommand rely on that timer having run
 * before the command returns.
 */
package com.elnerix.core.ide.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.services.IEvaluationService;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The licenses window over the example bundle's two extensions: the compiler, whose licence file
 * is missing, and the debugger, whose licence file is empty and which has no purchase link.
 */
class LicenseWindowTest {

  private LicenseWindow m_window;

  private LicenseWindow open(final LicenseWindow window, final int row) {
    m_window = window;
    // Without this, open would run the event loop until the window closed, and the test would
    // hang.
    window.setBlockOnOpen(false);
    window.open();
    // Setting the selection through SWT fires no selection event, so updateSelection is called by
    // hand to set the buttons.
    window.m_table.setSelection(row);
    window.updateSelection(row);
    return window;
  }

  @AfterEach
  void close() {
    // JUnit makes a new instance for each test, so m_window is null unless this test called open.
    if (m_window != null) {
      m_window.close();
    }
  }

  @Test
  void licensesSourceIsNotEmptyWithTheExampleRegistered() {
    assertEquals("notEmpty", PlatformUI.getWorkbench().getService(IEvaluationService.class).getCurrentState()
        .getVariable(AvailableElnerixLicensesProvider.VARIABLE_NAME));
  }

  @Test
  void helpCommandOpensTheWindowWithARowPerExtension() throws Exception {
    final List<String> rows = new ArrayList<>();
    final Display display = Display.getCurrent();
    // Polls every 200 ms, up to 50 tries (about ten seconds), for a shell whose data is a
    // LicenseWindow; if none appears, rows stays empty and the assertion fails.
    display.timerExec(200, new Runnable() {
      int m_tries;

      public void run() {
        for (Shell shell : display.getShells()) {
          if (shell.getData() instanceof LicenseWindow) {
            for (TableItem item : ((LicenseWindow) shell.getData()).m_table.getItems()) {
              rows.add(item.getText(0) + " | " + item.getText(1) + " | " + item.getText(2));
            }
            shell.close();
            return;
          }
        }
        if (++m_tries < 50) {
          display.timerExec(200, this);
        }
      }
    });
    PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("com.elnerix.core.ide.license.showLicenses", null);
    // Both rows read Not licensed because neither example licence file lets the checkout succeed,
    // so each model reports status 1.
    assertEquals(List.of("Example Compiler | 1.0 | Not licensed", "Example Debugger | 2.1 | Not licensed"), rows);
  }

  @Test
  void selectionSetsTheButtons() {
    final LicenseWindow window = open(new LicenseWindow(), 0);
    assertTrue(window.m_detailsButton.getEnabled());
    assertTrue(window.m_registerButton.getEnabled());
    assertTrue(window.m_purchaseButton.getEnabled());
    // Row 1 is the debugger, which has no purchase link, so only the purchase button goes off; -1
    // stands for no row and turns off details and register.
    window.updateSelection(1);
    assertTrue(window.m_registerButton.getEnabled());
    assertFalse(window.m_purchaseButton.getEnabled());
    window.updateSelection(-1);
    assertFalse(window.m_detailsButton.getEnabled());
    assertFalse(window.m_registerButton.getEnabled());
  }

  @Test
  void detailsShowTheRowThenTheModelsDetails() {
    final LicenseWindow window = open(new LicenseWindow(), 1);
    final String details = window.getDetails();
    // The details start with a header built from the row and the model's class name, then a blank
    // line, and end with the model's own details.
    assertTrue(details.startsWith("Product: Example Debugger\nVersion: 2.1\nStatus: Not licensed\n"
        + "Licence model: class com.elnerix.core.ide.license.flexlm.FlexlmActivate11\n\n"), details);
    assertTrue(details.endsWith(ExtensionManager.getInstance().getExtensions()[1].getLicenseModel().getDetails()));
    window.m_table.deselectAll();
    // With no row selected, getDetails gives an empty string rather than null.
    assertEquals("", window.getDetails());
  }

  @Test
  void registerHandsTheLinkOnAndCloses() {
    final List<String> links = new ArrayList<>();
    // The override records the link instead of opening a browser, so the test can check the link
    // without a browser window.
    final LicenseWindow window = open(new LicenseWindow() {
      @Override
      void createWebBrowser(final String link) {
        links.add(link);
      }
    }, 0);
    window.register();
    assertEquals(List.of("https://example.com/register/compiler"), links);
    // JFace returns a null shell once a window has closed, which shows that register closed it.
    assertNull(window.getShell());
  }

  @Test
  void flexlmRefusalsBecomeMessages() {
    final Extension extensions[] = ExtensionManager.getInstance().getExtensions();
    final ILicenseModel missingFile = extensions[0].getLicenseModel();
    // Status 1 is what FlexlmActivate sets when either initialize or checkout fails.
    assertEquals(1, missingFile.getStatus());
    // LM_NOCONFFILE has no message of its own: the generic one names the constant.
    assertTrue(missingFile.getDetails().startsWith("Licence check failed: example_compiler, LM_NOCONFFILE\n"
        + "Cannot read license file \"/opt/elnerix/licenses/license.dat\"\n"), missingFile.getDetails());
    final ILicenseModel emptyFile = extensions[1].getLicenseModel();
    assertEquals(1, emptyFile.getStatus());
    assertTrue(emptyFile.getDetails().startsWith("No licence for feature example_debugger was found.\n"), emptyFile.getDetails());
    // The host ID that the library reports comes last and is expected as eight hexadecimal digits.
    assertTrue(emptyFile.getDetails().matches("(?s).*Host ID: \\p{XDigit}{8}"), emptyFile.getDetails());
  }
}
