// Stand-in for the setup framework's job failure (outside code, not part of this product).
package oracle.install.commons.util.progress;

/**
 * A job failed.
 */
public class JobExecutionException extends Exception {
    private static final long serialVersionUID = 1L;

    public JobExecutionException(String message) {
        super(message);
    }

    public JobExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
