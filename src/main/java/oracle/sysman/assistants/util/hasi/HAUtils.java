package oracle.sysman.assistants.util.hasi;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.cluster.server.Server;
import oracle.cluster.server.ServerException;
import oracle.cluster.server.ServerGroup;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.nodeapps.NodeException;

/**
 * Clusterware helpers: nodes, server pools (server groups) and cluster file systems.
 */
public class HAUtils {
    private static final String CLUSTER_JOB = "cluster rename (RENAME_DB on RAC/SIHA)";

    /** The server category of the leaf (reader) nodes, where parallel query pools run. */
    public static final String RIM_CATEGORY = "ora.leaf.category";

    private static final HAUtils haUtils = new HAUtils();

    private HAUtils() {
    }

    public static HAUtils getInstance() {
        return haUtils;
    }

    /**
     * @return the script that sets the ASM admin group id on the oracle binary
     */
    public String getASMGIDScript() {
        throw new UnsupportedOperationException(CLUSTER_JOB);
    }

    public ServerGroup getServerGroup(String name) throws ServerException, NotExistsException {
        throw new UnsupportedOperationException(CLUSTER_JOB);
    }

    public boolean isServerGroupExist(String name) throws ServerException {
        throw new UnsupportedOperationException(CLUSTER_JOB);
    }

    /**
     * @param name the server group
     * @param min the minimum number of servers
     * @param max the maximum number of servers
     * @param force whether the servers are taken from other groups when needed
     */
    public void createServerGroup(String name, int min, int max, boolean force)
        throws ServerException, AlreadyExistsException {
        throw new UnsupportedOperationException(CLUSTER_JOB);
    }

    /**
     * @param force whether the servers are taken from other groups when needed
     * @param name the server group
     * @param min the minimum number of servers
     * @param max the maximum number of servers
     * @param importance the importance of the group
     * @param category the server category, e.g. {@link #RIM_CATEGORY}
     */
    public void createServerGroupWithCategory(boolean force, String name, int min, int max, int importance,
                                              String category) throws ServerException, AlreadyExistsException {
        throw new UnsupportedOperationException(CLUSTER_JOB);
    }

    /**
     * Creates a server group that holds the given servers, as for an admin-managed database.
     *
     * @param name the server group
     * @param min the minimum number of servers
     * @param max the maximum number of servers (-1: no maximum)
     * @param importance the importance of the group
     * @param category the server category, or null for none
     * @param servers the servers of the group
     * @param force whether the servers are taken from other groups when needed
     */
    public void createLegacyTypeServerGroup(String name, int min, int max, int importance, String category,
                                            Server[] servers, boolean force)
        throws ServerException, AlreadyExistsException {
        throw new UnsupportedOperationException(CLUSTER_JOB);
    }

    public Server[] getServerArray(String[] nodeNames) throws ServerException {
        throw new UnsupportedOperationException(CLUSTER_JOB);
    }

    /**
     * Pairs instances with nodes by position: the i-th instance runs on the i-th node.
     *
     * @param instanceNames the instances
     * @param nodeNames the nodes, at least as many as instances
     * @return instance name to node name, in instance order
     */
    public Map<String, String> getNodeMap(String[] instanceNames, String[] nodeNames) {
        Map<String, String> nodeMap = new LinkedHashMap<String, String>();
        for (int i = 0; i < instanceNames.length; i++) {
            nodeMap.put(instanceNames[i], nodeNames[i]);
        }
        return nodeMap;
    }

    /**
     * @return whether the clusterware runs for this node only (single instance HA)
     */
    public boolean isLocalOnly() throws ClusterUtilException {
        throw new UnsupportedOperationException(CLUSTER_JOB);
    }

    public String getLocalNode() throws NodeException {
        throw new UnsupportedOperationException(CLUSTER_JOB);
    }

    public boolean isPathOnACFS(String path) {
        throw new UnsupportedOperationException(CLUSTER_JOB);
    }
}
