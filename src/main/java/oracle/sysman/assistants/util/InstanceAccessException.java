package oracle.sysman.assistants.util;

/**
 * Thrown when an instance entry (oratab entry, Windows service or registry entry) cannot be read
 * or written.
 */
public class InstanceAccessException extends Exception {

    public InstanceAccessException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so it shows in the stack trace.
     */
    public InstanceAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
