// Stand-in for the setup framework's string resource (outside code, not part of this product).
package oracle.install.commons.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of one resource bundle, named by its class name. A key the bundle does not hold, or a
 * bundle that does not exist, gives the default text.
 */
public class Resource {
    private String name;

    public Resource(String name) {
        this.name = name;
    }

    /**
     * Returns the text for the key, or the default text, with the arguments put in by
     * MessageFormat when there are any.
     */
    public String getString(String key, String defaultText, Object... args) {
        String text = defaultText;
        try {
            text = ResourceBundle.getBundle(name).getString(key);
        } catch (MissingResourceException e) {
            // the default text is used
        }
        if (args != null && args.length > 0) {
            return MessageFormat.format(text, args);
        }
        return text;
    }
}
