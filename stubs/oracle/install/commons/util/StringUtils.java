// Stand-in for the setup framework's string helpers (outside code, not part of this product).
package oracle.install.commons.util;

import java.util.List;

/**
 * String helpers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Tells whether the list holds the value, compared without regard to case. A null list holds
     * nothing.
     */
    public static boolean containsIgnoreCase(List<String> values, String value) {
        if (values == null) {
            return false;
        }
        for (String element : values) {
            if (element == null ? value == null : element.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }
}
