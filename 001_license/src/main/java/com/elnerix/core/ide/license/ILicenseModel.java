package com.elnerix.core.ide.license;

/**
 * The licence behind a licensed extension. Links are numbered: 1 registers, 0 purchases.
 */
public interface ILicenseModel {

  /**
   * 0 when the extension is licensed; any other value when it is not.
   */
  int getStatus();

  String getLink(int link);

  boolean supportsLink(int link);

  String getDetails();
}
