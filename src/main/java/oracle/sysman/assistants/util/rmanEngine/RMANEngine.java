package oracle.sysman.assistants.util.rmanEngine;

import java.io.IOException;

/**
 * A session of the recovery manager ({@code <home>/bin/rman}) that runs commands.
 */
public class RMANEngine {
    private static final String RMAN_JOB = "rename database (RENAME_DB)";

    /**
     * Runs an RMAN command.
     *
     * @param command the command
     * @throws RMANFatalErrorException if RMAN reports an error
     */
    public void executeRman(String command) throws RMANFatalErrorException, InterruptedException {
        throw new UnsupportedOperationException(RMAN_JOB);
    }

    /**
     * Ends the RMAN session.
     */
    public void done() throws IOException {
        throw new UnsupportedOperationException(RMAN_JOB);
    }
}
