package oracle.sysman.assistants.util;

/**
 * The cluster view of one cluster database: its unique name and the cluster helpers to reach it.
 */
public class ClusterDatabaseUtils {

    private final String dbUniqueName;
    private final ClusterUtils clusterUtils;

    /**
     * No checks; both values are stored as given and never change.
     */
    public ClusterDatabaseUtils(String dbUniqueName, ClusterUtils clusterUtils) {
        this.dbUniqueName = dbUniqueName;
        this.clusterUtils = clusterUtils;
    }

    public String getDbUniqueName() {
        return dbUniqueName;
    }

    public ClusterUtils getClusterUtils() {
        return clusterUtils;
    }
}
