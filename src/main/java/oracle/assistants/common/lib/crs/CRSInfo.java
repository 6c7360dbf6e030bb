package oracle.assistants.common.lib.crs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.resource.AssistantErrorCode;

/**
 * What the clusterware tells about the cluster: its nodes, their numbers and whether the stack
 * runs. The nodes come from {@code olsnodes -n -a}, one line "<node> <number> <Hub|Leaf>" each.
 */
public class CRSInfo {
    private static Logger logger = Logger.getLogger(CRSInfo.class.getName());

    /** What crsctl and olsnodes tell on a stack that runs for this node only. */
    public static final String NOT_A_CLUSTER = "not part of a cluster";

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
     * Tells whether the cluster has hub and leaf nodes (runs in flex mode); false on a stack for
     * this node only.
     */
    public boolean isBigCluster() throws AssistantException {
        CRSCommand mode = run("crsctl", "get", "cluster", "mode", "status");
        // A stack for this node only is not an error here; any other failure throws in check.
        if (mode.failedWith(NOT_A_CLUSTER)) {
            return false;
        }
        return check(mode).getOutput().stream().anyMatch(line -> line.contains("flex mode"));
    }

    /**
     * @return the hub nodes that are up
     */
    public List<String> getAccessibleHubNodes() throws AssistantException {
        List<String> hubNodes = new ArrayList<String>();
        for (String[] node : getNodes()) {
            // Each olsnodes line must have three fields; the role is compared ignoring case.
            if ("Hub".equalsIgnoreCase(node[2])) {
                hubNodes.add(node[0]);
            }
        }
        return hubNodes;
    }

    /**
     * @return the nodes that are up
     */
    public List<String> getAccessibleNodes() throws AssistantException {
        return new ArrayList<String>(getNodeNumberMap().keySet());
    }

    /**
     * @return the number of each node, by node name
     */
    public Map<String, Integer> getNodeNumberMap() throws AssistantException {
        // The LinkedHashMap keeps the olsnodes order. A repeated node name keeps its last number.
        Map<String, Integer> nodeNumbers = new LinkedHashMap<String, Integer>();
        for (String[] node : getNodes()) {
            // The second field must be a whole number, or Integer.valueOf throws
            // NumberFormatException.
            nodeNumbers.put(node[0], Integer.valueOf(node[1]));
        }
        return nodeNumbers;
    }

    /**
     * @return the name of the node the assistant runs on: the clusterware's local node, or the
     *         host name when there is no cluster
     */
    public String getLocalNode() {
        try {
            // The first output line is the node name; an empty output would fail in get(0).
            return check(run("olsnodes", "-l")).getOutput().get(0);
        } catch (AssistantException e) {
            // Any clusterware failure, including no clusterware at all, falls back to the host
            // name.
            logger.log(Level.INFO, "No cluster node name, taking the host name: " + e.getMessage());
            try {
                return InetAddress.getLocalHost().getHostName();
            } catch (IOException ex) {
                // Unchecked, as the method declares no checked exception.
                throw new UncheckedIOException(ex);
            }
        }
    }

    /**
     * Tells whether the high availability stack runs on this node.
     */
    public boolean isHARunning() {
        try {
            // A nonzero exit and a tool that cannot be run both count as not running.
            return run("crsctl", "check", "has").succeeded();
        } catch (AssistantException e) {
            return false;
        }
    }

    private List<String[]> getNodes() throws AssistantException {
        List<String[]> nodes = new ArrayList<String[]>();
        for (String line : check(run("olsnodes", "-n", "-a")).getOutput()) {
            // Lines come trimmed from CRSCommand, so splitting on runs of blanks gives no empty
            // first field.
            nodes.add(line.split("\\s+"));
        }
        return nodes;
    }

    private static CRSCommand run(String tool, String... args) throws AssistantException {
        try {
            return CRSCommand.run(tool, args);
        } catch (IOException e) {
            throw new AssistantException(AssistantErrorCode.CLUSTERWARE_COMMAND_FAILED_ERR, tool + ": " + e.getMessage());
        }
    }

    private static CRSCommand check(CRSCommand command) throws AssistantException {
        if (!command.succeeded()) {
            // The message holds the command line, its status and its output.
            throw new AssistantException(AssistantErrorCode.CLUSTERWARE_COMMAND_FAILED_ERR, command);
        }
        return command;
    }
}
