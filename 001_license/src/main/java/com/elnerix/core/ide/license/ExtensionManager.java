package com.elnerix.core.ide.license;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * Reads the contributions to the licenses extension point once; every call to getExtensions
 * returns the same array, so that a table row keeps its index.
 */
public class ExtensionManager {

  private static final String     EXTENSION_POINT = "com.elnerix.core.ide.license.licenses"; //$NON-NLS-1$

  private static ExtensionManager s_instance;

  private final Extension         m_extensions[];

  public static synchronized ExtensionManager getInstance() {
    if (s_instance == null) {
      s_instance = new ExtensionManager();
    }
    return s_instance;
  }

  private ExtensionManager() {
    final List<Extension> extensions = new ArrayList<>();
    for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(EXTENSION_POINT)) {
      try {
        // The model class is named by the contribution and gets its settings from it.
        extensions.add(new Extension(element, (ILicenseModel) element.createExecutableExtension("model"))); //$NON-NLS-1$
      } catch (CoreException e) {
        e.printStackTrace();
      }
    }
    m_extensions = extensions.toArray(new Extension[0]);
  }

  public Extension[] getExtensions() {
    return m_extensions;
  }
}
