/*
 * Resolves localized text from the messages resource bundle, which is loaded once when the class
 * initializes, and formats it with MessageFormat when arguments are given.
 */
package com.elnerix.core.ide.license;

import com.processorexpert.utils.NonNull;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

  @NonNull
  private static final String              BUNDLE_NAME     = "com.elnerix.core.ide.license.messages";
  @NonNull
  private static final ResourceBundle      RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

  public static String getString(final String key, final Object arguments[]) {
    try {

      final String pattern = RESOURCE_BUNDLE.getString(key);
      final MessageFormat formatter = new MessageFormat(pattern);
      // With null arguments the raw pattern is returned, so braces and quotes in it stay literal.
      return arguments == null ? pattern : formatter.format(arguments);

    } catch (MissingResourceException e) {
      // A missing key comes back between exclamation marks, so "foo" becomes "!foo!" and the gap
      // shows in the UI instead of throwing.
      return '!' + key + '!';
    }
  }

  private Messages() {
    // not instantiable
  }

}
