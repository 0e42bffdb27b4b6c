/*
 * Looks up localized strings in a properties resource bundle that is loaded once when the class
 * initializes, and optionally fills placeholders through MessageFormat. A missing key returns the
 * key wrapped in exclamation marks, such as "!title!", rather than throwing.
 */
package com.elnerix.core.ide.license.preferences;

import com.processorexpert.utils.NonNull;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    @NonNull
    private static final String BUNDLE_NAME = "com.elnerix.core.ide.license.preferences.messages"; //$NON-NLS-1$
    @NonNull
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key, Object args[]) {
        try {
            String string = RESOURCE_BUNDLE.getString(key);
            MessageFormat formatter = new MessageFormat(string);
            // With null args the stored pattern comes back unformatted, so any braces or quotes in
            // it stay exactly as written.
            if (args == null) {
                return string;
            }
            return formatter.format(args);
        }
        catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
