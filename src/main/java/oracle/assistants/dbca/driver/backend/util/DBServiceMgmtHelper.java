package oracle.assistants.dbca.driver.backend.util;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * Manages a database registered with the clusterware.
 */
public class DBServiceMgmtHelper {

    /**
     * Starts the database, every instance of it on a cluster, through the clusterware.
     */
    public static void startHAManagedDB(String dbUniqueName, String gdbName, StepSQLInterface sqlEngine,
                                        String sysDBAUserName, String sysDBAPassword,
                                        boolean isRAC) throws AssistantException {
        throw new UnsupportedOperationException("start the database through the clusterware (srvctl)");
    }
}
