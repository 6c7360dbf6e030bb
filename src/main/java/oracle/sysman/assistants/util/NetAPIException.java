package oracle.sysman.assistants.util;

/**
 * Thrown when the network utilities of an Oracle home cannot be set up.
 */
public class NetAPIException extends Exception {

    /**
     * Carries a message only, with no cause.
     */
    public NetAPIException(String message) {
        super(message);
    }
}
