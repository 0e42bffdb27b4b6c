/*
 * Looks up a pattern by key in the flexlm messages resource bundle and formats it with
 * MessageFormat.
 */
package com.elnerix.core.ide.license.flexlm;

import com.processorexpert.utils.NonNull;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  private static final @NonNull String BUNDLE_NAME = "com.elnerix.core.ide.license.flexlm.messages"; //$NON-NLS-1$
  private static final @NonNull ResourceBundle RESOURCE_BUNDLE =
      ResourceBundle.getBundle(BUNDLE_NAME);

  public static String getString(String key, Object[] params) {
    try {
      String pattern = RESOURCE_BUNDLE.getString(key);
      MessageFormat formatter = new MessageFormat(pattern);

      // With null params the raw pattern is returned, so quotes and braces in it are not
      // processed.
      if (params == null) {
        return pattern;
      }

      return formatter.format(params);
    } catch (MissingResourceException e) {
      // A missing key gives "!key!" instead of an exception.
      return '!' + key + '!';
    }
  }

  private Messages() {}
}
