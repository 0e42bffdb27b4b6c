/*
 * Pairs one contribution to the licenses extension point with the licence model created for it.
 * The feature getters read the contribution's attributes on each call, and the status text comes
 * from the model.
 */
package com.elnerix.core.ide.license;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * One contribution to the licenses extension point and the licence model it names.
 */
public class Extension {

  private final IConfigurationElement m_element;
  private final ILicenseModel         m_model;

  Extension(final IConfigurationElement element, final ILicenseModel model) {
    m_element = element;
    m_model = model;
  }

  public String getFeatureId() {
    return m_element.getAttribute("featureId"); //$NON-NLS-1$
  }

  public String getFeatureName() {
    return m_element.getAttribute("featureName"); //$NON-NLS-1$
  }

  public String getFeatureVersion() {
    return m_element.getAttribute("featureVersion"); //$NON-NLS-1$
  }

  public String getStatusText() {
    // The message key ends in the status number, so a status of 0 reads the message
    // Extension_status0.
    return Messages.getString("Extension_status" + m_model.getStatus(), null); //$NON-NLS-1$
  }

  public ILicenseModel getLicenseModel() {
    return m_model;
  }
}
