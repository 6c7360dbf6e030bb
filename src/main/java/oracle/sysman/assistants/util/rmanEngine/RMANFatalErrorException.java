package oracle.sysman.assistants.util.rmanEngine;

/**
 * Thrown when an RMAN command fails.
 */
public class RMANFatalErrorException extends Exception {

    public RMANFatalErrorException(String message) {
        // The message holds the RMAN error lines, or why no session could start.
        super(message);
    }
}
