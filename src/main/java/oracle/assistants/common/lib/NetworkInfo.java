package oracle.assistants.common.lib;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.assistants.common.base.exception.AssistantException;

/**
 * Network facts for the databases of an Oracle home, such as which ports are free.
 */
public class NetworkInfo {

    private static final Map<String, NetworkInfo> instances = new HashMap<String, NetworkInfo>();

    private NetworkInfo() {
    }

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
        throw new UnsupportedOperationException("cluster: free port from " + startPort + " to " + endPort
                                                + " on the nodes " + nodeList);
    }
}
