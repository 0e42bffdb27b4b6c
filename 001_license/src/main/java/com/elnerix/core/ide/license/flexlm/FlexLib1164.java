package com.elnerix.core.ide.license.flexlm;

/** This class is Java interface to FLEXlm client 11
 */
public class FlexLib1164 extends IFlexLib{

  /** Function returns success code
   */
  public static final int SUCCESS = 0;

  static {
    // Loads the native binding when the class is first used. If the library cannot be found on the
    // library path, loading fails with UnsatisfiedLinkError before any instance exists.
    System.loadLibrary("FlexLib1164"); //$NON-NLS-1$
  }

  /** Prepare FlexLib for activation
   * @param licensePath license location
   * @return error code from LMerrorlib.h
   */
  @Override
  public int initialize(String licensePath) {
    // A non-zero handle means a session is still open. It is closed first so that initializing
    // again does not leave the earlier native handle open.
    if (m_lmHandle != 0) {
      terminate(); //try call terminate before initialize
    }
    // The native call returns 0 when it cannot create a handle, so 0 serves as both the failed
    // state and the not-initialized state.
    m_lmHandle = initializeNative(licensePath); //call native initialize with given parametrs
    // A failed native initialize is reported as -1 rather than one of the named negative codes.
    // The handle stays 0.
    if (m_lmHandle == 0) {
      return -1;
    }
    return SUCCESS;
  }

  /** Terminate FlexLib and clean up before system exit
   */
  @Override
  public void terminate() {
    // The handle is passed to native code only when one is open, so terminate can be called any
    // number of times.
    if (m_lmHandle != 0) {
      terminateNative(m_lmHandle);
    }
    // Resetting to 0 marks the instance as uninitialized for the next initialize call.
    m_lmHandle = 0;
  }

  /** Get default identification of host, usually MAC address
   * @return MAC address
   */
  @Override
  public String getDefaultHostID() {
    return getDefaultHostIDNative(m_lmHandle);
  }

  /** Get disk identification
   * @return disk identification
   */
  @Override
  public String getDiskID() {
    return getDiskIDNative(m_lmHandle);
  }

  /** Get usb key identification
   * @return usb key identification
   */
  @Override
  public String getDongleID() {
    return getDongleIDNative(m_lmHandle);
  }

  /** Check expiration of feature
   * @param featureName feature
   * @param versionString version
   */
  @Override
  public int getExpiration(String featureName, String versionString) {
    return getExpirationNative(featureName, versionString, m_lmHandle);
  }

  /** Try check out license
   * @param autorizationKey feature
   * @param version version
   * @param count checkout flags
   */
  @Override
  public int checkout(String autorizationKey, String version, int count) {
    // The count argument is passed through unchanged as the native checkout flags.
    return checkoutNative(m_lmHandle, autorizationKey, version, count);
  }

  /** Check in license
   * @param autorizationKey license to check in
   * @param isKeepConnectionOpen if true, then doesn't close TCP/IP connection to license server
   */
  @Override
  public int checkin(String autorizationKey, boolean isKeepConnectionOpen) {
    // The native side takes an int flag, so true becomes 1 and false becomes 0.
    return checkinNative(m_lmHandle, autorizationKey, (isKeepConnectionOpen)?1:0);
  }

  /** Set attribute of FlexLib
   * @param desc of attribute
   * @param integerValue new attribute value
   */
  @Override
  public int setAttribute(int desc, int integerValue) {
    return setAttributeNative(m_lmHandle, desc, integerValue);
  }

  /** Get description of last occurred error
   * @return description of last occurred error
   */
  @Override
  public String getLastError() {
    return getLastErrorNative(m_lmHandle);
  }

  /**
   * The native call fills results in place: index 0 receives the vendor string and index 1
   * receives the type.
   */
  @Override
  protected int getAuthenticatedInformation(String feature, String[] results) {
    return getAuthenticatedInformationNative(m_lmHandle, feature, results);
  }

  /** Get disk identification
   * @return disk identification
   */
  static native String getDiskID(long flexHandle);

  /** Get usb key identification
   * @return usb key identification
   */
  static native String getDongleID(long flexHandle);

  /** Prepare FlexLib for activation
   * @param licensePath license location
   * @return handle to FlexLib
   */
  static native long initializeNative(String licensePath);

  /** Terminate FlexLib and clean up before system exit
   * @param flexHandle FlexLib handle
   */
  static native void terminateNative(long flexHandle);

  /** Get default identification of host, usually MAC address
   * @return MAC address
   */
  static native String getDefaultHostIDNative(long flexHandle);

  /** Get disk identification
   * @return disk identification
   */
  static native String getDiskIDNative(long flexHandle);

  /** Get usb key identification
   * @return usb key identification
   */
  static native String getDongleIDNative(long flexHandle);

  /** Check expiration of feature
   * @param featureName feature
   * @param versionString version
   * @param flexHandle handle to FlexLib
   */
  static native int getExpirationNative(String featureName,
      String versionString, long flexHandle);

  /** Try check out license
   * @param flexHandle handle to FlexLib
   * @param feature feature
   * @param version version
   * @param countOfLicenses checkout flags
   */
  static native int checkoutNative(long flexHandle, String feature,
      String version, int countOfLicenses);

  /** Check in license
   * @param flexHandle handle to FlexLib
   * @param feature license to check in
   * @param isKeepConnectionOpen if 1, then doesn't close TCP/IP connection to license server
   */
  static native int checkinNative(long flexHandle, String feature,
      int isKeepConnectionOpen);

  /** Set attribute of FlexLib
   * @param flexHandle handle to FlexLib
   * @param desc of attribute
   * @param integerValue new attribute value
   */
  static native int setAttributeNative(long flexHandle, int desc,
      int integerValue);

  /** Get description of last occurred error
   * @param flexHandle FlexLib handle
   * @return description of last occurred error
   */
  static native String getLastErrorNative(long flexHandle);

  /**
   * The host array is an output parameter. The caller must pass an array with room for every entry
   * the native side writes.
   */
  static native int getAuthenticatedInformationNative(long flexHandle, String feature, String[] host);

  /** Handle to licence server communication portal
   */
  private long m_lmHandle = 0;

}
