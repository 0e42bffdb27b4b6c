/*
 * Holds string keys for license settings, each value being the constant's own name in camel case.
 * Interface fields are implicitly public, static and final, so the explicit modifiers change
 * nothing, and any class can read these keys without implementing the interface.
 */
package com.elnerix.core.ide.license;

public interface ILicenseSettings {

  final static String VENDOR                        = "vendor";
  final static String REGISTER_URL                  = "registerUrl";
  final static String PURCHASE_URL                  = "purchaseUrl";

  /**
   * The three key values share the flexlm prefix even where the constant name spells it FLEX_LM.
   */
  final static String FLEXLM_KEY                    = "flexlmKey";
  final static String FLEXLM_ALT_KEY                = "flexlmAltKey";
  final static String FLEX_LM_FILE                  = "flexlmFile";

  final static String FLEXLM_FILE_LOCATOR           = "flexlmFileLocator";
  final static String FLEXLM_EVAL_WARNING_PERIOD    = "flexlmEvalWarningPeriod";

  final static String GTL_SERVER                    = "gtlServer";
  final static String GTL_PORT                      = "gtlPort";
  final static String GTL_PORT_ALT                  = "gtlPortAlt";

  final static String LICENSE_EMAIL                 = "licenseEmail";

  final static String WANTS_HOST_ID                 = "wantsHostID";

  final static String REPORT_ERROR_IF_FEATURE_NOT_FOUND = "reportErrorIfFeatureNotFound";

  final static String USE_CACHING                   = "useCaching";
}
