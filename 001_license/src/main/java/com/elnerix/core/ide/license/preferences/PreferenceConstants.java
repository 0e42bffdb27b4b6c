/*
 * Declares string constants used as preference keys for a warning window, an expired window, a
 * delay type and a number of days, plus two delay-type values, licence default and custom.
 */
package com.elnerix.core.ide.license.preferences;

import com.processorexpert.utils.NonNull;

/**
 * Constant definitions for plug-in preferences
 */
public class PreferenceConstants {
	@NonNull
	public static final String P_DISPLAY_WARNING_WINDOW = "booleanDisplayWarningWindow";
	@NonNull
	public static final String P_DELAY_TYPE = "choiceDelayType";
	@NonNull
	public static final String P_NUMBER_OF_DAYS = "intNumberOfDays";
	@NonNull
	public static final String P_DELAY_TYPE_LICENSE_DEFAULT = "licenceDefault";
	@NonNull
	public static final String P_DELAY_TYPE_CUSTOM = "custom";	
	@NonNull
	public static final String P_DISPLAY_EXPIRED_WINDOW = "booleanDisplayExpiredWindow";	

}
