package oracle.sysman.assistants.util.sqlEngine;

/**
 * Thrown when a SQL statement or script fails with an error that is not ignorable.
 */
public class SQLFatalErrorException extends Exception {

    /**
     * Has no cause: only the message carries what failed.
     */
    public SQLFatalErrorException(String message) {
        super(message);
    }
}
