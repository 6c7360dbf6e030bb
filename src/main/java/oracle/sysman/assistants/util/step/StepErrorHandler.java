package oracle.sysman.assistants.util.step;

/**
 * Tells SQL and script engines which errors to ignore: those the step currently listening to
 * errors declares ignorable ({@link Step#setIgnorableErrors}). Every other error is fatal.
 */
public class StepErrorHandler {

    /**
     * Null until set; while null, no error is ignorable.
     */
    private Step errorListener;

    /**
     * @param errorListener the step whose errors are handled from now on
     */
    public void setErrorListener(Step errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * @param errorText an error message, e.g. "ORA-12712: new character set must be a superset"
     * @return true when the listening step declares the error ignorable
     */
    public boolean isIgnorableError(String errorText) {
        // Looked up at call time, so it always follows the latest setErrorListener.
        return errorListener != null && errorListener.isIgnorableError(errorText);
    }
}
