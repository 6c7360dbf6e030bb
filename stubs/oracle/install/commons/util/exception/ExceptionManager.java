// Stand-in for the setup framework's exception manager (outside code, not part of this product).
package oracle.install.commons.util.exception;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.install.commons.flow.validation.ValidationStatusMessage;
import oracle.install.commons.util.DefaultStatusMessage;

/**
 * Logs the exceptions handed to it and reports them to the user through its error message
 * handler.
 */
public class ExceptionManager {
    private static Logger logger = Logger.getLogger(ExceptionManager.class.getName());
    private static ExceptionManager instance = new ExceptionManager();

    private ErrorMessageHandler errMsgHandler = new ErrorMessageHandler();

    public static ExceptionManager getInstance() {
        return instance;
    }

    public ErrorMessageHandler getErrMsgHandler() {
        return errMsgHandler;
    }

    /**
     * Logs the exception with its stack and reports its message as an error; the run goes on.
     */
    public static void handle(Throwable e) {
        report(e);
    }

    /**
     * Logs the exception with its stack and reports its message as an error.
     */
    public static void report(Throwable e) {
        logger.log(Level.SEVERE, e.getMessage(), e);
        getInstance().getErrMsgHandler().adviceMessage("Exception",
                new DefaultStatusMessage(Level.SEVERE, e.getMessage()));
    }

    /**
     * Reports the validation message and returns the advice for it.
     */
    public static Advice advise(ValidationStatusMessage message) {
        return getInstance().getErrMsgHandler().adviceMessage("Validation", message);
    }
}
