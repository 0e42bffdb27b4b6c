/*
 * Declares the contract that a Java binding to the FLEXlm client library must meet, together with
 * the numeric codes and string constants its callers compare against. Subclasses such as
 * FlexLib1164 implement the abstract methods by forwarding to native functions with a handle
 * obtained in initialize, so initialize opens the session the other calls use and terminate ends
 * it. Two concrete helpers sit on top: getAuthenticatedInformation wraps the protected two-slot
 * variant and turns a failure into null, and getErrorString maps an error code to a localized text
 * through Messages, falling back to the constant's own name found by reflection.
 */
package com.elnerix.core.ide.license.flexlm;

import com.processorexpert.utils.NonNull;

import java.lang.reflect.Field;

public abstract class IFlexLib {
  /**
   * Return code meaning the call worked; getAuthenticatedInformation compares against it, and
   * FlexLib1164 declares its own SUCCESS with the same value, which hides this one inside that
   * class.
   */
  public static final int SUCCESS = 0;

  /**
   * Negative values outside the LM_ series; getErrorString has no dedicated case for them, so they
   * reach its reflective fallback.
   */
  public static final int LASTS_PERMANENT = -1;
  public static final int LASTS_EXPIRED = -2;
  public static final int CHECKOUT_ERROR = -3;

  /**
   * Error codes compared by getErrorString: fifteen of them have their own message keys and the
   * rest are reported by constant name. Each is a negative int, and getErrorString matches them by
   * equality only, never by range.
   */
  public static final int LM_BADCODE = -4;
  public static final int LM_BADFILE = -5;
  public static final int LM_BADHANDSHAKE = -6;
  public static final int LM_BADVERSION = -7;
  public static final int LM_BADPARAM = -8;
  public static final int LM_BUSYNEWSERV = -9;
  public static final int LM_CANTCONNECT = -10;
  public static final int LM_FEATQUEUE = -11;
  public static final int LM_FUNCNOTAVAIL = -12;
  public static final int LM_LOCALFILTER = -13;
  public static final int LM_MAXUSERS = -14;
  public static final int LM_NO_SERVER_IN_FILE = -15;
  public static final int LM_NOFEATURE = -16;
  public static final int LM_NOSERVSUPP = -17;
  public static final int LM_OLDVER = -18;
  public static final int LM_SERVBUSY = -19;
  public static final int LM_NOCONFFILE = -20;
  public static final int LM_NOSERVER = -21;
  public static final int LM_NOSERVICE = -22;
  public static final int LM_NOSOCKET = -23;
  public static final int LM_NOTTHISHOST = -24;
  public static final int LM_LONGGONE = -25;
  public static final int LM_BADDATE = -26;
  public static final int LM_BADCOMM = -27;
  public static final int LM_BADHOST = -28;
  public static final int LM_CANTREAD = -29;
  public static final int LM_CANTWRITE = -30;
  public static final int LM_SELECTERR = -31;
  public static final int LM_CHECKINBAD = -32;
  public static final int LM_USERSQUEUED = -33;
  public static final int LM_SERVLONGGONE = -34;
  public static final int LM_TOOMANY = -35;
  public static final int LM_CANTREADKMEM = -36;
  public static final int LM_CANTREADVMUNIX = -37;
  public static final int LM_CANTFINDETHER = -38;
  public static final int LM_NOREADLIC = -39;
  public static final int LM_TOOEARLY = -40;
  public static final int LM_NOSUCHATTR = -41;
  public static final int LM_CLOCKBAD = -42;
  public static final int LM_FEATCORRUPT = -43;
  public static final int LM_BADFEATPARAM = -44;
  public static final int LM_FEATEXCLUDE = -45;
  public static final int LM_FEATNOTINCLUDE = -46;
  public static final int LM_CANTMALLOC = -47;
  public static final int LM_NEVERCHECKOUT = -48;
  public static final int LM_NOKEYDATA = -49;
  public static final int LM_BADKEYDATA = -50;
  public static final int LM_DEMOKIT = -51;
  public static final int LM_NOCLOCKCHECK = -52;
  public static final int LM_BADPLATFORM = -53;
  public static final int LM_DATE_TOOBIG = -54;
  public static final int LM_EXPIREDKEYS = -55;
  public static final int LM_NOFLEXLMINIT = -56;
  public static final int LM_NOSERVRESP = -57;
  public static final int LM_CHECKOUTFILTERED = -58;
  public static final int LM_NOFEATSET = -59;
  public static final int LM_BADFEATSET = -60;
  public static final int LM_CANTCOMPUTEFEATSET = -61;
  public static final int LM_SOCKETFAIL = -61;
  public static final int LM_SETSOCKFAIL = -62;
  public static final int LM_BADCHECKSUM = -63;
  public static final int LM_SERVBADCHECKSUM = -64;
  public static final int LM_SERVNOREADLIC = -65;
  public static final int LM_NONETWORK = -66;
  public static final int LM_NOTLICADMIN = -67;
  public static final int LM_REMOVETOOSOON = -68;
  public static final int LM_BADVENDORDATA = -69;
  public static final int LM_LIBRARYMISMATCH = -70;
  public static final int LM_NONETOBORROW = -71;
  public static final int LM_NOBORROWSUPP = -72;
  public static final int LM_NOTONSERVER = -73;
  public static final int LM_BORROWLOCKED = -74;
  public static final int LM_BAD_TZ = -75;
  public static final int LM_OLDVENDORDATA = -76;
  public static final int LM_ENDPATH = -77;
  public static final int LM_VMS_SETIMR_FAILED = -78;
  public static final int LM_INTERNAL_ERROR = -79;
  public static final int LM_BAD_VERSION = -80;
  public static final int LM_NOADMINAPI = -81;
  public static final int LM_NOFILEOPS = -82;
  public static final int LM_NODATAFILE = -83;
  public static final int LM_NOFILEVSEND = -84;
  public static final int LM_BADPKG = -85;
  public static final int LM_SERVOLDVER = -86;
  public static final int LM_USER_BASED = -87;
  public static final int LM_NOSERVCAP = -88;
  public static final int LM_OBJECTUSED = -89;
  public static final int LM_MAXLIMIT = -90;
  public static final int LM_BADSYSDATE = -91;
  public static final int LM_PLATNOTLIC = -92;
  public static final int LM_FUTURE_FILE = -93;
  public static final int LM_DEFAULT_SEEDS = -94;
  public static final int LM_SERVER_REMOVED = -95;
  public static final int LM_POOL = -96;
  public static final int LM_LGEN_VER = -97;
  public static final int LM_NOT_THIS_HOST = -98;
  public static final int LM_HOSTDOWN = -99;
  public static final int LM_VENDOR_DOWN = -100;
  public static final int LM_CANT_DECIMAL = -101;
  public static final int LM_BADDECFILE = -102;
  public static final int LM_REMOVE_LINGER = -103;
  public static final int LM_RESVFOROTHERS = -104;
  public static final int LM_BORROW_ERROR = -105;
  public static final int LM_TSOK_ERR = -106;
  public static final int LM_BORROW_TOOLONG = -107;
  public static final int LM_UNBORROWED_ALREADY = -108;
  public static final int LM_SERVER_MAXED_OUT = -109;
  public static final int LM_NOBORROWCOMP = -110;
  public static final int LM_BORROW_METEREMPTY = -111;
  public static final int LM_NOBORROWMETER = -112;
  public static final int LM_NODONGLE = -113;
  public static final int LM_NORESLINK = -114;
  public static final int LM_NODONGLEDRIVER = -115;
  public static final int LM_FLEXLOCK2CKOUT = -116;
  public static final int LM_SIGN_REQ = -117;
  public static final int LM_PUBKEY_ERR = -118;
  public static final int LM_NOCROSUPPORT = -119;
  public static final int LM_BORROW_LINGER_ERR = -120;
  public static final int LM_BORROW_EXPIRED = -121;
  public static final int LM_MUST_BE_LOCAL = -122;
  public static final int LM_BORROW_DOWN = -123;
  public static final int LM_FLOATOK_ONEHOSTID = -124;
  public static final int LM_BORROW_DELETE_ERR = -125;
  public static final int LM_BORROW_RETURN_EARLY_ERR = -126;
  public static final int LM_BORROW_RETURN_SERVER_ERR = -127;
  public static final int LM_CANT_CHECKOUT_JUST_PACKAGE = -128;

  /**
   * Every LM_DUP_ value except LM_DUP_SITE is a single distinct bit, so they can be combined with
   * | without overlap; LM_DUP_SITE is zero and adds nothing to such a combination.
   */
  public static final int LM_DUP_NONE = 0x4000;
  public static final int LM_DUP_SITE = 0x0000;
  public static final int LM_DUP_USER = 0x0001;
  public static final int LM_DUP_HOST = 0x0002;
  public static final int LM_DUP_DISP = 0x0004;
  public static final int LM_DUP_VENDOR = 0x0008;
  public static final int LM_DUP_BUNDLE = 0x0010;

  /**
   * Index constants for the two-slot result of getAuthenticatedInformation(String), one per slot.
   */
  public static final int AUTHENTIFICATION_INFO_SELECTOR_VENDOR_STRING = 0;
  public static final int AUTHENTIFICATION_INFO_SELECTOR_TYPE = 1;

  /**
   * Possible contents of the type slot; compare them with equals rather than ==, since the slot is
   * filled by the implementation and need not hold these same instances.
   */
  public static final @NonNull String AUTHENTIFICATION_INFO_TYPE_FEATURE = "feature"; //$NON-NLS-1$
  public static final @NonNull String AUTHENTIFICATION_INFO_TYPE_INCREMENT = "increment"; //$NON-NLS-1$
  public static final @NonNull String AUTHENTIFICATION_INFO_TYPE_UPGRADE = "upgrade"; //$NON-NLS-1$
  public static final @NonNull String AUTHENTIFICATION_INFO_TYPE_BORROW = "borrow"; //$NON-NLS-1$
  public static final @NonNull String AUTHENTIFICATION_INFO_TYPE_PACKAGE = "package"; //$NON-NLS-1$

  /**
   * Starts a session for the given license location. In FlexLib1164 a second call first terminates
   * the earlier session, and a failed start returns -1 and leaves the handle at zero, which the
   * other methods then pass on to native code.
   */
  public abstract int initialize(String licensePath);
  /**
   * In FlexLib1164 this does nothing without a session and always resets the handle to zero, so a
   * second call does nothing further.
   */
  public abstract void terminate();

  /**
   * In FlexLib1164 each of these passes the current session handle to native code, and that handle
   * is zero until initialize succeeds.
   */
  public abstract String getDefaultHostID();
  public abstract String getDiskID();
  public abstract String getDongleID();

  public abstract int getExpiration(String featureName, String versionString);

  /**
   * Both take the feature name in the parameter called autorizationKey; FlexLib1164 forwards count
   * unchanged and turns isKeepConnectionOpen into 1 or 0 for the native call.
   */
  public abstract int checkout(String autorizationKey, String version, int count);
  public abstract int checkin(String autorizationKey, boolean isKeepConnectionOpen);

  public abstract int setAttribute(int desc, int integerValue);

  public abstract String getLastError();

  /**
   * Returns information about the authentication, purchase and/or support associated with the license for a feature.
   * For a given FEATURE, returns an array of strings with vendor string data (selector=0) followed by the type (selector=1).
   * If there are no packages associated with the specified FEATURE, then type contains feature for the specified FEATURE.
   * If exist package, the types contain increment, upgrade, borrow or package.
   * @param feature feature name
   * @return array of string as {vendor string,type}
   */
  public String[] getAuthenticatedInformation(String feature) {
    // The implementation writes into this caller-supplied array, so its length of two must cover
    // both selector slots.
    String[] res = new String[2];
    int rc = getAuthenticatedInformation(feature, res);

    // Any non-zero code yields null rather than a partly filled array, so callers must check for
    // null before indexing.
    if (rc != IFlexLib.SUCCESS) {
      return null;
    }

    return res;
  }

  /**
   * Subclasses fill str in place and return SUCCESS or an error code; FlexLib1164 hands the array
   * straight to its native function.
   */
  protected abstract int getAuthenticatedInformation(String feature, String[] str);

  /**
   * Builds a user-facing message for an error code. Known codes pick a message key named after the
   * constant and pass featureName as the only format argument, e.g. getErrorString(LM_NOFEATURE,
   * "core") formats FlexlmActivate_LM_NOFEATURE with {0} set to "core"; if the key is missing from
   * the bundle, Messages returns it wrapped in exclamation marks instead.
   */
  public String getErrorString(int error, String featureName) {
    switch (error) {
      case LM_NOFEATURE:
        return Messages.getString("FlexlmActivate_LM_NOFEATURE", new Object[] {featureName}); //$NON-NLS-1$

      case LM_CANTCONNECT:
        return Messages.getString("FlexlmActivate_LM_CANTCONNECT", new Object[] {featureName}); //$NON-NLS-1$

      case LM_BADFILE:
        return Messages.getString("FlexlmActivate_LM_BADFILE", new Object[] {featureName}); //$NON-NLS-1$

      case LM_BADCODE:
        return Messages.getString("FlexlmActivate_LM_BADCODE", new Object[] {featureName}); //$NON-NLS-1$

      case LM_BADHANDSHAKE:
        return Messages.getString("FlexlmActivate_LM_BADHANDSHAKE", new Object[] {featureName}); //$NON-NLS-1$

      case LM_BADVERSION:
        return Messages.getString("FlexlmActivate_LM_BADVERSION", new Object[] {featureName}); //$NON-NLS-1$

      case LM_BADPARAM:
        return Messages.getString("FlexlmActivate_LM_BADPARAM", new Object[] {featureName}); //$NON-NLS-1$

      case LM_BUSYNEWSERV:
        return Messages.getString("FlexlmActivate_LM_BUSYNEWSERV", new Object[] {featureName}); //$NON-NLS-1$

      case LM_FEATQUEUE:
        return Messages.getString("FlexlmActivate_LM_FEATQUEUE", new Object[] {featureName}); //$NON-NLS-1$

      case LM_FUNCNOTAVAIL:
        return Messages.getString("FlexlmActivate_LM_FUNCNOTAVAIL", new Object[] {featureName}); //$NON-NLS-1$

      case LM_LOCALFILTER:
        return Messages.getString("FlexlmActivate_LM_LOCALFILTER", new Object[] {featureName}); //$NON-NLS-1$

      case LM_MAXUSERS:
        return Messages.getString("FlexlmActivate_LM_MAXUSERS", new Object[] {featureName}); //$NON-NLS-1$

      case LM_NO_SERVER_IN_FILE:
        return Messages.getString("FlexlmActivate_LM_NO_SERVER_IN_FILE", new Object[] {featureName}); //$NON-NLS-1$

      case LM_OLDVER:
        return Messages.getString("FlexlmActivate_LM_OLDVER", new Object[] {featureName}); //$NON-NLS-1$

      case LM_SERVBUSY:
        return Messages.getString("FlexlmActivate_LM_SERVBUSY", new Object[] {featureName}); //$NON-NLS-1$

      // Codes without a dedicated key, including positive values and the LASTS_ constants, fall
      // through to the generic message.
      default: {
        // look up the name of the error constant by its value
        String errName = ""; //$NON-NLS-1$
        // Reflection over the public fields of IFlexLib finds the constant name for the code. The
        // first field whose int value matches wins, and getFields returns fields in no guaranteed
        // order.
        Field[] fields = IFlexLib.class.getFields();
        for (int i = 0; i < fields.length; i++) {
          // getFields also returns the String constants; getInt throws IllegalArgumentException
          // for those, and the empty catches skip them so the search goes on.
          try {
            // The object argument is ignored because every field of IFlexLib is static.
            if (fields[i].getInt(this) == error) {
              errName = fields[i].getName();
              break;
            }
          } catch (IllegalArgumentException e) {
          } catch (IllegalAccessException e) {
          }
        }

        // Feature and constant name are joined into one argument, e.g. "core" with -99 gives
        // "core, LM_HOSTDOWN"; a code matching no constant gives "core, " with nothing after the
        // comma.
        String args = featureName + ", " + errName; //$NON-NLS-1$
        // The generic pattern receives only {0}; any higher placeholder in it stays unfilled.
        return Messages.getString("FlexlmActivate_UnknownError", new Object[] {args}); //$NON-NLS-1$
      }
    }
  }
}
