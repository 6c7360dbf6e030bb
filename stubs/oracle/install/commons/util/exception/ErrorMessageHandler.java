// Stand-in for the setup framework's error message handler (outside code, not part of this product).
package oracle.install.commons.util.exception;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.install.commons.util.DefaultStatusMessage;

/**
 * Shows messages to the user on standard output and logs them. An error is shown with a
 * "[FATAL]" prefix and a warning with "[WARNING]".
 */
public class ErrorMessageHandler {
    private static Logger logger = Logger.getLogger(ErrorMessageHandler.class.getName());

    /**
     * Shows the message and returns the advice for it: an error stops, anything else goes on.
     * @param category the kind of message, for the log
     */
    public Advice adviceMessage(String category, DefaultStatusMessage message) {
        Level level = message.getLevel();
        logger.log(level, category + ": " + message.getMessage());
        if (level.intValue() >= Level.SEVERE.intValue()) {
            System.out.println("[FATAL] " + message.getMessage());
            return Advice.ABORT;
        }
        if (level.intValue() >= Level.WARNING.intValue()) {
            System.out.println("[WARNING] " + message.getMessage());
        } else {
            System.out.println(message.getMessage());
        }
        return Advice.CONTINUE;
    }
}
