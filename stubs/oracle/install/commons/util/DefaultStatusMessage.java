// Stand-in for the setup framework's status message (outside code, not part of this product).
package oracle.install.commons.util;

import java.util.logging.Level;

/**
 * A message with its level, to be shown to the user.
 */
public class DefaultStatusMessage {
    private Level level;
    private String message;

    public DefaultStatusMessage(Level level, String message) {
        this.level = level;
        this.message = message;
    }

    public Level getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
