package oracle.assistants.common.lib.db;

import java.util.List;

import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * A cluster database, with instances on several nodes. Made by {@link DBInfoFactory}.
 */
public class ClusterDBInfo extends DBInfo {

    protected ClusterDBInfo(StepSQLInterface sqlEngine) {
        super(sqlEngine);
    }

    /**
     * @return the names of the instances configured for the database
     */
    public List<String> getInstanceNames() {
        throw new UnsupportedOperationException("cluster (srvctl config database): instance names");
    }

    /**
     * @return the node the instance is configured on
     */
    public String getNodeNameFromInstanceName(String instanceName) {
        throw new UnsupportedOperationException("cluster (srvctl config database): node of the instance "
                                                + instanceName);
    }
}
