// Stand-in for the setup framework's error code type (outside code, not part of this product).
package oracle.install.commons.util.exception;

import java.text.MessageFormat;

/**
 * An error with its message text. The text is a MessageFormat pattern for the error's arguments.
 */
public interface ErrorCode {
    String getMessage();

    /**
     * Returns the message text with the arguments put in; without arguments, the text as it is.
     */
    default String format(Object... args) {
        if (args == null || args.length == 0) {
            return getMessage();
        }
        return MessageFormat.format(getMessage(), args);
    }
}
