/*
 * Shows a table of licensed extensions, one row per element of ExtensionManager.getExtensions(),
 * with product name, version and status text, and buttons for details, register, purchase and
 * close. Every handler uses a row index directly as an index into a fresh getExtensions() array,
 * so that array's order must stay the same while the dialog is open. Names and versions come first
 * from installed bundle groups, which fillFeatureMap gathers in the constructor keyed by feature
 * id, and otherwise from the extension itself. Selecting a row enables buttons from the license
 * model's status and links. Register and purchase open a link in a workbench browser and close the
 * dialog, while details opens a nested read-only dialog.
 */
package com.elnerix.core.ide.license;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import org.eclipse.core.runtime.IBundleGroup;
import org.eclipse.core.runtime.IBundleGroupProvider;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.osgi.framework.Bundle;

public class LicenseWindow extends TitleAreaDialog {

  public static void show() {
    final LicenseWindow licWindow = new LicenseWindow();
    licWindow.open();
  }

  LicenseWindow() {
    // Falls back to a null parent shell when no workbench window is active, so the dialog can
    // still open without one.
    super(PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null ? PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() : null);
    setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.MIN | SWT.MAX | SWT.RESIZE | getDefaultOrientation());
    // The map must be filled before the dialog area is built, because updateTable reads it through
    // getFeatureName and getFeatureVersion.
    fillFeatureMap();
  }

  @Override
  protected void createButtonsForButtonBar(final Composite parent) {
    // These ids are only passed to createButton; each button acts through its own selection
    // listener, since no buttonPressed override is shown.
    m_detailsButton = createButton(parent, 1028, Messages.getString("LicenseWindow_details", null), false);
    m_detailsButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        details();
      }
    });
    // create a place-holder
    final Label l = new Label(parent, SWT.NONE);
    // The spacer takes the spare width, pushing the buttons created after it to the right end of
    // the bar.
    l.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    final GridLayout layout = (GridLayout) parent.getLayout();
    // createButton raises the bar layout's column count itself, but this label does not, so the
    // count is raised by hand to keep every control in one row. Unequal column widths let the
    // spacer stretch.
    layout.numColumns++;
    layout.makeColumnsEqualWidth = false;
    m_registerButton = createButton(parent, 1025, Messages.getString("LicenseWindow_register", null), false);
    m_registerButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        register();
      }
    });
    m_purchaseButton = createButton(parent, 1026, Messages.getString("LicenseWindow_purchase", null), false);
    m_purchaseButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        purchase();
      }
    });

    // JFace builds the dialog area before the button bar, so m_table already exists here. The
    // three buttons above must exist too, because updateSelection enables them. A freshly filled
    // table has no selection, so the index is -1 and all three buttons start disabled.
    updateTable();
    updateSelection(m_table.getSelectionIndex());

    final Button closeButton = createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
    closeButton.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(final SelectionEvent e) {
        close();
      }
    });
  }

  @Override
  protected Control createDialogArea(final Composite parent) {
    final Composite composite = (Composite) super.createDialogArea(parent);

    GridLayout layout = new GridLayout();
    layout.marginHeight = 0;
    layout.marginWidth = 0;
    layout.numColumns = 1;
    layout.verticalSpacing = 9;
    composite.setLayout(layout);
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));

    m_table = new Table(composite, SWT.FULL_SELECTION | SWT.SINGLE);
    m_table.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        final int index = m_table.getSelectionIndex();
        updateSelection(index);
        // Show the highlighted item if it was hidden by scrolling
        m_table.showSelection();
      }
    });
    GridData data = new GridData(GridData.FILL_BOTH);
    // Sizes the table at first to about three rows; FILL_BOTH lets it grow with the shell.
    data.heightHint = m_table.getItemHeight() * 3;
    data.horizontalSpan = 5;
    m_table.setLayoutData(data);
    m_table.setLinesVisible(true);

    TableColumn column = new TableColumn(m_table, SWT.LEFT);
    column.setText(Messages.getString("LicenseWindow_product", null));
    column.setWidth(260);
    column = new TableColumn(m_table, SWT.LEFT);
    column.setText(Messages.getString("LicenseWindow_version", null));
    column.setWidth(80);
    column = new TableColumn(m_table, SWT.LEFT);
    column.setText(Messages.getString("LicenseWindow_status", null));
    column.setWidth(160);

    ((GridData) m_table.getLayoutData()).horizontalSpan = 3;

    m_table.setHeaderVisible(true);

    setTitle(Messages.getString("LicenseWindow_fslLicense", null));
    setMessage(Messages.getString("LicenseWindow_viewLicense", null));
    final Bundle bundle = Platform.getBundle("com.elnerix.core.ide.license");
    try {
      // The image path is resolved against the bundle's root entry. If the URL is malformed, the
      // trace is printed and the dialog opens without a title image.
      final URL url = new URL(bundle.getEntry("/"), "images/page.gif");
      final ImageDescriptor desc = ImageDescriptor.createFromURL(url);
      setTitleImage(desc.createImage());
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }

    return composite;
  }

  /**
   * Name and version of one installed bundle group, used as the preferred text for a row.
   */
  class FeatureInfo {
    String label;
    String version;
  }

  /**
   * Maps a bundle-group identifier to its FeatureInfo and is read through getFeatureInfo.
   */
  Hashtable<String, FeatureInfo> m_featureMap = new Hashtable<String, FeatureInfo>();
  Table m_table;
  Button m_registerButton;
  Button m_purchaseButton;
  Button m_detailsButton;

  /**
   * Walks every bundle group of every provider. When two groups share an identifier, the later one
   * replaces the earlier. Hashtable.put throws NullPointerException on a null identifier.
   */
  void fillFeatureMap() {
    m_featureMap = new Hashtable<String, FeatureInfo>();
    final IBundleGroupProvider providers[] = Platform.getBundleGroupProviders();
    for (IBundleGroupProvider provider : providers) {
      final IBundleGroup groups[] = provider.getBundleGroups();
      for (IBundleGroup group : groups) {
        final FeatureInfo info = new FeatureInfo();
        info.version = group.getVersion();
        info.label = group.getName();
        m_featureMap.put(group.getIdentifier(), info);
      }
    }
  }

  /**
   * Returns null for an id that was not installed when the dialog was built. id must not be null,
   * because Hashtable.get throws on a null key.
   */
  FeatureInfo getFeatureInfo(final String id) {
    return m_featureMap.get(id);
  }

  /**
   * Prefers the installed group's label, then a non-empty name carried by the extension, and last
   * a formatted not-found message. For example, id "a.b" with no group and an empty name gives the
   * LicenseWindow_featureNotFound text filled with "a.b".
   */
  String getFeatureName(final Extension extension) {
    final String id = extension.getFeatureId();
    final FeatureInfo info = getFeatureInfo(id);
    if (info != null) {
      return info.label;
    }
    String name = extension.getFeatureName();
    if (name != null && !name.equals("")) {
      return name;
    }
    return Messages.getString("LicenseWindow_featureNotFound", new Object[] {id});
  }

  /**
   * Same lookup order as getFeatureName, but the last fallback is the literal "0.0" when the
   * extension's version is null or empty.
   */
  String getFeatureVersion(final Extension extension) {
    final String id = extension.getFeatureId();
    final FeatureInfo info = getFeatureInfo(id);
    if (info != null) {
      return info.version;
    }
    String v = extension.getFeatureVersion();
    if (v != null && !v.equals("")) {
      return v;
    }
    return "0.0";
  }

  /**
   * Row i shows extensions[i], and a null array leaves the table empty. Clearing first lets the
   * method run again without duplicating rows.
   */
  void updateTable() {
    m_table.removeAll();
    // Populate table with extensions
    final ExtensionManager extensionManager = ExtensionManager.getInstance();
    final Extension extensions[] = extensionManager.getExtensions();
    if (extensions != null) {
      for (int i = 0; i < extensions.length; i++) {
        final TableItem item = new TableItem(m_table, SWT.NONE);
        item.setText(0, getFeatureName(extensions[i]));
        item.setText(1, getFeatureVersion(extensions[i]));
        item.setText(2, extensions[i].getStatusText());
      }
    }
  }

  /**
   * index is a table row that is reused as an index into getExtensions(), so the rows and the
   * array must line up. -1 means no selection and disables all three buttons.
   */
  void updateSelection(final int index) {

    if (index == -1) {
      m_registerButton.setEnabled(false);
      m_purchaseButton.setEnabled(false);
      m_detailsButton.setEnabled(false);
      return;
    }

    // Get the selection
    final ExtensionManager extensionManager = ExtensionManager.getInstance();
    final Extension extensions[] = extensionManager.getExtensions();
    final ILicenseModel model = extensions[index].getLicenseModel();
    final int status = model.getStatus();

    // Update the button enabled state
    m_detailsButton.setEnabled(status != 3);
    // With status 0, neither link button is enabled. Otherwise register uses link 1 and purchase
    // uses link 0, and each needs both supportsLink and a link with non-blank text. For example,
    // supportsLink(1) true with getLink(1) returning spaces leaves register disabled.
    if (status != 0) {
      String link = model.getLink(1);
      m_registerButton.setEnabled(model.supportsLink(1) && link != null && !link.trim().isEmpty());
      link = model.getLink(0);
      m_purchaseButton.setEnabled(model.supportsLink(0) && link != null && !link.trim().isEmpty());

    } else {
      m_registerButton.setEnabled(false);
      m_purchaseButton.setEnabled(false);
    }
  }

  @Override
  protected void configureShell(final Shell shell) {
    super.configureShell(shell);
    shell.setText(Messages.getString("LicenseWindow_prodLicenses", null));
  }

  void createWebBrowser(final String link) {
    // link serves both as the browser id and as the URL. An unparsable link, or a browser that
    // fails to open, is only reported through printStackTrace, and the caller carries on.
    final IWorkbenchBrowserSupport support = PlatformUI.getWorkbench().getBrowserSupport();
    try {
      final IWebBrowser browser = support.createBrowser(link);
      browser.openURL(new URL(link));
    } catch (PartInitException e) {
      e.printStackTrace();
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
  }

  void register() {
    final int index = m_table.getSelectionIndex();
    // Returns without action when no row is selected, although the button is only enabled when a
    // row is selected.
    if (index == -1) {
      return;
    }

    // Get the selection
    final ExtensionManager extensionManager = ExtensionManager.getInstance();
    final Extension extensions[] = extensionManager.getExtensions();
    final ILicenseModel model = extensions[index].getLicenseModel();

    // Open the link in a browser
    final String link = model.getLink(1);
    createWebBrowser(link);
    // Closes the dialog whether or not the browser opened, since createWebBrowser catches its own
    // errors.
    close();
  }

  /**
   * Returns an empty string when no row is selected. Otherwise it fills the
   * LicenseWindow_detailInfo pattern with name, version, status text and model class, in that
   * order, and appends the model's own details text.
   */
  String getDetails() {

    // Hold the detail info
    final StringBuffer strBuf = new StringBuffer();

    // Get the selection
    final int index = m_table.getSelectionIndex();
    if (index != -1) {

      // Build the detail string
      final ExtensionManager extensionManager = ExtensionManager.getInstance();
      final Extension extensions[] = extensionManager.getExtensions();
      final Extension extension = extensions[index];
      final ILicenseModel model = extension.getLicenseModel();
      strBuf.append(Messages.getString("LicenseWindow_detailInfo"
                           ,
                           new Object[] {this.getFeatureName(extension)
                                              ,
                                              this.getFeatureVersion(extension)
                                              ,extension.getStatusText()
                                              ,model.getClass()}));
      strBuf.append(model.getDetails());
    }

    // Return the detail string
    return strBuf.toString();
  }

  /**
   * Window used for showing the license details
   */
  class DetailsWindow extends Dialog {

    Button closeButton;
    String m_content;

    /**
     * Takes its parent shell from the active workbench window and keeps the text it will show.
     */
    public DetailsWindow(final String content) {
      super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
      m_content = content;
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
      final Composite composite = (Composite) super.createDialogArea(parent);
      GridData gridData;

      GridLayout layout = new GridLayout();
      composite.setLayout(layout);
      layout.numColumns = 1;
      layout.verticalSpacing = 9;

      //
      // Details area
      //
      Composite group = new Composite(composite, 32);
      gridData = new GridData();
      gridData.horizontalAlignment = GridData.FILL;
      group.setLayoutData(gridData);
      layout = new GridLayout();
      group.setLayout(layout);
      layout.numColumns = 5;
      layout.verticalSpacing = 9;

      // Details text field (read only)
      final StyledText contentText = new StyledText(group, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
      gridData = new GridData(GridData.FILL_BOTH);
      gridData.horizontalSpan = 1;
      gridData.minimumWidth = 100;
      gridData.widthHint = 400;
      gridData.heightHint = 400;
      contentText.setLayoutData(gridData);
      // Read-only but still selectable, so the details can be copied.
      contentText.setEditable(false);
      contentText.setText(m_content);
      final Color white = new Color(parent.getDisplay(), 255
                                        ,255
                                        ,255);
      contentText.setBackground(white);

      return composite;
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
      // Only an OK button, which Dialog handles by closing.
      createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }

    @Override
    protected void configureShell(final Shell shell) {
      super.configureShell(shell);
      shell.setText(Messages.getString("LicenseWindow_licenseDetails", null));
    }
  }

  /**
   * Builds the text at click time, so it reflects the row selected at that moment.
   */
  void details() {
    final String details = getDetails();
    final DetailsWindow window = new DetailsWindow(details);
    window.open();
  }

  void purchase() {
    final int index = m_table.getSelectionIndex();
    if (index == -1) {
      return;
    }

    // Get the selection
    final ExtensionManager extensionManager = ExtensionManager.getInstance();
    final Extension extensions[] = extensionManager.getExtensions();
    final ILicenseModel model = extensions[index].getLicenseModel();

    // Open the link in a browser
    final String link = model.getLink(0);
    createWebBrowser(link);
    close();
  }
}
