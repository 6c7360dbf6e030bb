package oracle.sysman.assistants.util.step;

/**
 * Thrown when a step fails.
 */
public class StepExecutionException extends Exception {

    /**
     * Declared so serialization does not rely on a computed version.
     */
    private static final long serialVersionUID = 1L;

    public StepExecutionException(String message) {
        super(message);
    }
}
