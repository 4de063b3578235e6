package obvatia.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The texts of one part of the program, read from the <code>X_Res.properties</code> file of that name.
 */
public class ABSResourceBundle {

    private final ResourceBundle bundle;

    private ABSResourceBundle(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public static ABSResourceBundle getBundle(String name) {
        return new ABSResourceBundle(ResourceBundle.getBundle(name));
    }

    /** The texts in the locale's language (the default texts where it has none). */
    public static ABSResourceBundle getBundle(String name, Locale locale) {
        return new ABSResourceBundle(ResourceBundle.getBundle(name, locale));
    }

    public String getString(String key) {
        return bundle.getString(key);
    }
}
