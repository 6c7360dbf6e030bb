package oracle.assistants.common.lib;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.resource.AssistantErrorCode;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.has.NodeExec;

/**
 * Network facts for the databases of an Oracle home, such as which ports are free.
 */
public class NetworkInfo {

    private static final Map<String, NetworkInfo> instances = new HashMap<String, NetworkInfo>();

    private NetworkInfo() {
    }

    /**
     * One instance for each home; every call with the same home, null included, gets the same
     * object.
     */
    public static synchronized NetworkInfo getInstance(String oracleHome) {
        NetworkInfo networkInfo = instances.get(oracleHome);
        if (networkInfo == null) {
            networkInfo = new NetworkInfo();
            instances.put(oracleHome, networkInfo);
        }
        return networkInfo;
    }

    /**
     * @return the first port of the range that is free on every node of the list
     * @throws AssistantException if no port of the range is free on all the nodes
     */
    public int getFreePort(int startPort, int endPort, List<String> nodeList) throws AssistantException {
        try {
            // Ports are tried in increasing order, both ends included; a start above the end tries
            // none and throws.
            for (int port = startPort; port <= endPort; port++) {
                boolean free = true;
                for (String node : nodeList) {
                    // On the node, a connection to its own port succeeds when the port is taken.
                    free = free && NodeExec.run(node, "bash", "-c", "exec 3<>/dev/tcp/127.0.0.1/" + port
                                                + " 2>/dev/null") != 0;
                }
                // With an empty node list, the start port is returned without any check.
                if (free) {
                    return port;
                }
            }
        } catch (ClusterUtilException e) {
            // A node that cannot be reached ends the search at once instead of moving on to the
            // next port.
            throw new AssistantException(AssistantErrorCode.NO_FREE_PORT_ERR, startPort, endPort, nodeList + ": " + e.getMessage());
        }
        throw new AssistantException(AssistantErrorCode.NO_FREE_PORT_ERR, startPort, endPort, nodeList);
    }
}
