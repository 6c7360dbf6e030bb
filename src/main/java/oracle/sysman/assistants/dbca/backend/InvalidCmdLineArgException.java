package oracle.sysman.assistants.dbca.backend;

/**
 * Thrown when the command-line arguments of the tool are not valid.
 */
public class InvalidCmdLineArgException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The message is the only detail kept; no cause is attached.
     */
    public InvalidCmdLineArgException(String message) {
        super(message);
    }
}
