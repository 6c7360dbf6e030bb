// Stand-in for the setup framework's driver failure (outside code, not part of this product).
package oracle.install.commons.base.driver.common;

import oracle.install.commons.util.exception.ErrorCode;

/**
 * The setup driver cannot go on.
 */
public class SetupDriverException extends Exception {
    private static final long serialVersionUID = 1L;

    public SetupDriverException(ErrorCode errorCode, Object... args) {
        super(errorCode.format(args));
    }

    public SetupDriverException(String message) {
        super(message);
    }

    public SetupDriverException(String message, Throwable cause) {
        super(message, cause);
    }
}
