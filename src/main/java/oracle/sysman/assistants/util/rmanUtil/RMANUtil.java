package oracle.sysman.assistants.util.rmanUtil;

import java.io.IOException;

import oracle.sysman.assistants.util.rmanEngine.RMANEngine;
import oracle.sysman.assistants.util.rmanEngine.RMANFatalErrorException;
import oracle.sysman.assistants.util.step.StepErrorHandler;

/**
 * Gives RMAN sessions for one connection.
 */
public class RMANUtil {
    private final RMANConnectionInfo connectionInfo;
    private final StepErrorHandler errorHandler;

    private RMANUtil(RMANConnectionInfo connectionInfo, StepErrorHandler errorHandler) {
        this.connectionInfo = connectionInfo;
        this.errorHandler = errorHandler;
    }

    /**
     * @param connectionInfo how RMAN connects
     * @param errorHandler the handler told of RMAN errors, or null for none
     */
    public static RMANUtil getRMANUtil(RMANConnectionInfo connectionInfo, StepErrorHandler errorHandler) {
        // Each call makes a new instance, and nothing is cached per connection.
        return new RMANUtil(connectionInfo, errorHandler);
    }

    /**
     * Starts an RMAN session.
     *
     * @param connectTarget whether the session connects to the target database
     * @param connectCatalog whether the session connects to a recovery catalog
     */
    public RMANEngine getRMANEngine(boolean connectTarget, boolean connectCatalog) throws RMANFatalErrorException {
        if (connectCatalog) {
            // This class takes no catalog connection, so asking for one always fails before rman
            // runs.
            throw new RMANFatalErrorException("No recovery catalog is given for " + connectionInfo.getSid());
        }
        try {
            // Each engine opens its own spool writer, and the caller closes it with done().
            return new RMANEngine(connectionInfo, errorHandler, connectTarget);
        } catch (IOException e) {
            // A spool file that cannot be opened is reported as an RMAN failure that names the
            // file.
            throw new RMANFatalErrorException("Cannot spool RMAN output to " + connectionInfo.getSpool() + ": "
                                              + e.getMessage());
        }
    }
}
