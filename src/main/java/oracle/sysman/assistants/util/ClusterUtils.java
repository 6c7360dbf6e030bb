package oracle.sysman.assistants.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import oracle.assistants.common.lib.FileSystemInfo;

/**
 * Cluster helpers for cluster databases.
 */
public class ClusterUtils {
    private static final ClusterUtils clusterUtils = new ClusterUtils();

    private ClusterUtils() {
    }

    public static ClusterUtils getInstance() {
        return clusterUtils;
    }

    /**
     * Tells whether an Oracle home is shared by the given nodes.
     *
     * @param oracleHome the Oracle home
     * @param nodes the cluster nodes
     */
    public static boolean isShared(String oracleHome, String[] nodes) {
        // Arrays.asList wraps the array without copying; a null array throws NullPointerException.
        return FileSystemInfo.getInstance().isSharedPath(oracleHome, Arrays.asList(nodes));
    }

    /**
     * Gives the name for a new instance of a database: the database name followed by the lowest
     * number from 1 up that no existing instance uses (compared without case), e.g. "orcl3" when
     * "orcl1" and "orcl2" exist.
     *
     * @param instanceNames the existing instances
     * @param dbName the database name
     * @return the new instance name
     */
    public String getNewInstanceName(String[] instanceNames, String dbName) {
        Set<String> used = new HashSet<String>();
        for (String instanceName : instanceNames) {
            // Lowercased, so "ORCL1" blocks "orcl1" too. A null entry throws NullPointerException.
            used.add(instanceName.toLowerCase());
        }
        int number = 1;
        // The loop ends because the set is finite.
        while (used.contains((dbName + number).toLowerCase())) {
            number++;
        }
        // Keeps dbName's own case, e.g. "ORCL" gives "ORCL3".
        return dbName + number;
    }
}
