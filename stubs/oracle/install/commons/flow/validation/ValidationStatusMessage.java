// Stand-in for the setup framework's validation message (outside code, not part of this product).
package oracle.install.commons.flow.validation;

import java.util.logging.Level;

import oracle.install.commons.util.DefaultStatusMessage;
import oracle.install.commons.util.exception.ErrorCode;

/**
 * An error that a validation found, made from an error code or from an exception.
 */
public class ValidationStatusMessage extends DefaultStatusMessage {
    public ValidationStatusMessage(ErrorCode errorCode, Object... args) {
        super(Level.SEVERE, errorCode.format(args));
    }

    public ValidationStatusMessage(Throwable e) {
        super(Level.SEVERE, e.getMessage());
    }
}
