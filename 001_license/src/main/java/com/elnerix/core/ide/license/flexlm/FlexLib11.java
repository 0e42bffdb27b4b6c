/*
 * Implements IFlexLib with native methods from the FlexLib11 library, which is loaded when the
 * class is initialised. initialize opens a native handle and keeps it in m_lmHandle. Every other
 * call hands that handle to its native counterpart, so initialize has to come first. terminate
 * closes the handle and sets it back to 0, and a second initialize closes the open handle before
 * it opens a new one.
 */
package com.elnerix.core.ide.license.flexlm;

/** This class is Java interface to FLEXlm client 11 on a 32-bit JVM; the twin of FlexLib1164
 */
public class FlexLib11 extends IFlexLib {

  static {
    // loadLibrary throws UnsatisfiedLinkError when the library is not on the library path, so the
    // class then fails to initialise.
    System.loadLibrary("FlexLib11"); //$NON-NLS-1$
  }

  @Override
  public int initialize(String licensePath) {
    if (m_lmHandle != 0) {
      terminate();
    }
    m_lmHandle = initializeNative(licensePath);
    // A zero handle means the native open failed, and it is reported as -1 rather than SUCCESS.
    return m_lmHandle == 0 ? -1 : SUCCESS;
  }

  @Override
  public void terminate() {
    // Skipping the native call on a zero handle lets terminate run twice, or before initialize,
    // without reaching native code.
    if (m_lmHandle != 0) {
      terminateNative(m_lmHandle);
    }
    m_lmHandle = 0;
  }

  @Override
  public String getDefaultHostID() {
    return getDefaultHostIDNative(m_lmHandle);
  }

  @Override
  public String getDiskID() {
    return getDiskIDNative(m_lmHandle);
  }

  @Override
  public String getDongleID() {
    return getDongleIDNative(m_lmHandle);
  }

  @Override
  public int getExpiration(String featureName, String versionString) {
    return getExpirationNative(featureName, versionString, m_lmHandle);
  }

  @Override
  public int checkout(String autorizationKey, String version, int count) {
    return checkoutNative(m_lmHandle, autorizationKey, version, count);
  }

  @Override
  public int checkin(String autorizationKey, boolean isKeepConnectionOpen) {
    // The native side takes the flag as an int, so true becomes 1 and false becomes 0.
    return checkinNative(m_lmHandle, autorizationKey, (isKeepConnectionOpen)?1:0);
  }

  @Override
  public int setAttribute(int desc, int integerValue) {
    return setAttributeNative(m_lmHandle, desc, integerValue);
  }

  @Override
  public String getLastError() {
    return getLastErrorNative(m_lmHandle);
  }

  @Override
  protected int getAuthenticatedInformation(String feature, String[] results) {
    return getAuthenticatedInformationNative(m_lmHandle, feature, results);
  }

  /**
   * Static native methods: the handle that initializeNative returns is passed back into each of
   * the others.
   */
  static native long initializeNative(String licensePath);
  static native void terminateNative(long flexHandle);
  static native String getDefaultHostIDNative(long flexHandle);
  static native String getDiskIDNative(long flexHandle);
  static native String getDongleIDNative(long flexHandle);
  static native int getExpirationNative(String featureName, String versionString, long flexHandle);
  static native int checkoutNative(long flexHandle, String feature, String version, int countOfLicenses);
  static native int checkinNative(long flexHandle, String feature, int isKeepConnectionOpen);
  static native int setAttributeNative(long flexHandle, int desc, int integerValue);
  static native String getLastErrorNative(long flexHandle);
  static native int getAuthenticatedInformationNative(long flexHandle, String feature, String[] host);

  /** Handle to licence server communication portal
   */
  private long m_lmHandle = 0;

}
