package oracle.assistants.common.lib.crs;

import java.util.List;
import java.util.Map;

import oracle.assistants.common.base.exception.AssistantException;

/**
 * What the clusterware tells about the cluster: its nodes, their numbers and whether the stack
 * runs.
 */
public class CRSInfo {

    private static final String CLUSTER_JOB = "cluster (olsnodes/crsctl)";

    private static CRSInfo crsInfo;

    private CRSInfo() {
    }

    public static synchronized CRSInfo getInstance() {
        if (crsInfo == null) {
            crsInfo = new CRSInfo();
        }
        return crsInfo;
    }

    /**
     * Tells whether the cluster has hub and leaf nodes.
     */
    public boolean isBigCluster() throws AssistantException {
        throw new UnsupportedOperationException(CLUSTER_JOB + ": cluster mode");
    }

    /**
     * @return the hub nodes that are up
     */
    public List<String> getAccessibleHubNodes() throws AssistantException {
        throw new UnsupportedOperationException(CLUSTER_JOB + ": hub nodes");
    }

    /**
     * @return the nodes that are up
     */
    public List<String> getAccessibleNodes() throws AssistantException {
        throw new UnsupportedOperationException(CLUSTER_JOB + ": nodes");
    }

    /**
     * @return the number of each node, by node name
     */
    public Map<String, Integer> getNodeNumberMap() throws AssistantException {
        throw new UnsupportedOperationException(CLUSTER_JOB + ": node numbers");
    }

    /**
     * @return the name of the node the assistant runs on
     */
    public String getLocalNode() {
        throw new UnsupportedOperationException(CLUSTER_JOB + ": local node");
    }

    /**
     * Tells whether the high availability stack runs on this node.
     */
    public boolean isHARunning() {
        throw new UnsupportedOperationException(CLUSTER_JOB + ": high availability stack");
    }
}
