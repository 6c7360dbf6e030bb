package oracle.assistants.common.base.exception;

import oracle.install.commons.util.exception.ErrorCode;

/**
 * An assistant operation failed; the message is the error code's text with its arguments.
 */
public class AssistantException extends Exception {
    private static final long serialVersionUID = 1L;

    public AssistantException(ErrorCode errorCode, Object... args) {
        // The message is built once here; the error code itself is not kept.
        super(errorCode.format(args));
    }
}
