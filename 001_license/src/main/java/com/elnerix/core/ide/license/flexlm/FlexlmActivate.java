package com.elnerix.core.ide.license.flexlm;

import com.elnerix.core.ide.license.ILicenseModel;
import com.elnerix.core.ide.license.ILicenseSettings;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

/**
 * Licence model that checks the feature out through a FLEXlm binding. Its settings come from the
 * contribution that names it; the checkout runs once, on first use.
 */
public abstract class FlexlmActivate implements ILicenseModel, IExecutableExtension {

  private String m_feature;
  private String m_version;
  private String m_licenseFile;
  private String m_registerUrl;
  private String m_purchaseUrl;

  private int    m_status;
  /** Null until the checkout has run. */
  private String m_details;

  /**
   * The binding that matches the running JVM.
   */
  public abstract IFlexLib createFlexLib();

  @Override
  public void setInitializationData(final IConfigurationElement config, final String propertyName, final Object data) {
    m_feature = config.getAttribute(ILicenseSettings.FLEXLM_KEY);
    m_version = config.getAttribute("featureVersion"); //$NON-NLS-1$
    m_licenseFile = config.getAttribute(ILicenseSettings.FLEX_LM_FILE);
    m_registerUrl = config.getAttribute(ILicenseSettings.REGISTER_URL);
    m_purchaseUrl = config.getAttribute(ILicenseSettings.PURCHASE_URL);
  }

  private synchronized void checkout() {
    if (m_details != null) {
      return;
    }
    final IFlexLib flexLib = createFlexLib();
    int result = flexLib.initialize(m_licenseFile);
    if (result == IFlexLib.SUCCESS) {
      result = flexLib.checkout(m_feature, m_version, 1);
    }
    final String hostId = flexLib.getDefaultHostID();
    if (result == IFlexLib.SUCCESS) {
      // The licence stays checked out while the session is open.
      m_status = 0;
      m_details = Messages.getString("FlexlmActivate_licensed", new Object[] {m_feature, hostId}); //$NON-NLS-1$
    } else {
      m_status = 1;
      m_details = Messages.getString("FlexlmActivate_refused", new Object[] {flexLib.getErrorString(result, m_feature), //$NON-NLS-1$
          flexLib.getLastError(), m_licenseFile, hostId});
      flexLib.terminate();
    }
  }

  @Override
  public int getStatus() {
    checkout();
    return m_status;
  }

  @Override
  public String getDetails() {
    checkout();
    return m_details;
  }

  @Override
  public String getLink(final int link) {
    return link == 1 ? m_registerUrl : link == 0 ? m_purchaseUrl : null;
  }

  @Override
  public boolean supportsLink(final int link) {
    return link == 0 || link == 1;
  }
}
