package oracle.assistants.dbca.driver.backend.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.resource.AssistantErrorCode;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.util.NotExistsException;
import oracle.sysman.assistants.util.hasi.HADatabaseUtils;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * Manages a database registered with the clusterware.
 */
public class DBServiceMgmtHelper {
    private static Logger logger = Logger.getLogger(DBServiceMgmtHelper.class.getName());

    /**
     * Starts the database, every instance of it on a cluster, through the clusterware: its
     * resource, disabled while it was configured, is enabled and started.
     */
    public static void startHAManagedDB(String dbUniqueName, String gdbName, StepSQLInterface sqlEngine,
                                        String sysDBAUserName, String sysDBAPassword,
                                        boolean isRAC) throws AssistantException {
        logger.log(Level.INFO, "Starting " + (isRAC ? "cluster" : "single instance") + " database " + gdbName
                               + " through the clusterware");
        // The clusterware resource is looked up by the unique name; gdbName only appears in the
        // log line.
        HADatabaseUtils haDatabaseUtils = new HADatabaseUtils(dbUniqueName);
        try {
            // The resource must be enabled before start, because it was disabled while the
            // database was configured. Clusterware failures are rethrown with their message.
            haDatabaseUtils.enable();
            haDatabaseUtils.start();
        } catch (NotExistsException | SoftwareModuleException e) {
            throw new AssistantException(AssistantErrorCode.CLUSTERWARE_COMMAND_FAILED_ERR, e.getMessage());
        }
    }
}
