package oracle.sysman.assistants.util.hasi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.lib.crs.CRSCommand;
import oracle.assistants.common.lib.crs.CRSInfo;
import oracle.assistants.dbca.util.DBCAHome;
import oracle.cluster.server.Server;
import oracle.cluster.server.ServerException;
import oracle.cluster.server.ServerGroup;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.nodeapps.NodeException;

/**
 * Clusterware helpers: nodes, server pools (server groups) and cluster file systems, through the
 * home's srvctl, olsnodes and crsctl.
 */
public class HAUtils {

    /** The server category of the leaf (reader) nodes, where parallel query pools run. */
    public static final String RIM_CATEGORY = "ora.leaf.category";

    /**
     * The class keeps no state, so this one shared instance serves every caller.
     */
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
        // The result is <home>/bin/setasmgidwrap, built from the path DBCAHome reports.
        return DBCAHome.getInstance().getHome() + File.separator + "bin" + File.separator + "setasmgidwrap";
    }

    public ServerGroup getServerGroup(String name) throws ServerException, NotExistsException {
        CRSCommand config = srvctl("config", "srvpool", "-serverpool", name);
        // This is checked before check(), so srvctl reporting a missing pool becomes
        // NotExistsException rather than the general ServerException.
        if (config.failedWith("does not exist")) {
            throw new NotExistsException(config.toString());
        }
        check(config);
        // Only the name is kept; nothing from srvctl's output is read into the group.
        return new ServerGroup(name);
    }

    public boolean isServerGroupExist(String name) throws ServerException {
        try {
            // Other srvctl failures still throw ServerException, so false means only that srvctl
            // reported the pool missing.
            getServerGroup(name);
            return true;
        } catch (NotExistsException e) {
            return false;
        }
    }

    /**
     * @param name the server group
     * @param min the minimum number of servers
     * @param max the maximum number of servers
     * @param force whether the servers are taken from other groups when needed
     */
    public void createServerGroup(String name, int min, int max, boolean force)
        throws ServerException, AlreadyExistsException {
        addServerPool(name, min, max, force);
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
        addServerPool(name, min, max, force, "-importance", String.valueOf(importance), "-category", category);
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
        List<String> names = new ArrayList<String>();
        for (Server server : servers) {
            names.add(server.getName());
        }
        // The server names go as one comma-separated argument, e.g. node1,node2, in the order of
        // the array.
        List<String> args = new ArrayList<String>(List.of("-importance", String.valueOf(importance), "-servers",
                                                          String.join(",", names)));
        // A null category leaves out the -category pair altogether.
        if (category != null) {
            args.addAll(List.of("-category", category));
        }
        addServerPool(name, min, max, force, args.toArray(new String[0]));
    }

    /**
     * @throws ServerException when a name is not a node of the cluster
     */
    public Server[] getServerArray(String[] nodeNames) throws ServerException {
        List<String> clusterNodes;
        try {
            // Names are matched exactly against the nodes CRSInfo reports.
            clusterNodes = CRSInfo.getInstance().getAccessibleNodes();
        } catch (AssistantException e) {
            throw new ServerException(e.getMessage());
        }
        Server[] servers = new Server[nodeNames.length];
        for (int i = 0; i < nodeNames.length; i++) {
            // One unknown name fails the whole call, so no partly filled array is returned.
            if (!clusterNodes.contains(nodeNames[i])) {
                throw new ServerException("The node " + nodeNames[i] + " is not a node of the cluster " + clusterNodes);
            }
            servers[i] = new Server(nodeNames[i]);
        }
        return servers;
    }

    /**
     * Pairs instances with nodes by position: the i-th instance runs on the i-th node.
     *
     * @param instanceNames the instances
     * @param nodeNames the nodes, at least as many as instances
     * @return instance name to node name, in instance order
     */
    public Map<String, String> getNodeMap(String[] instanceNames, String[] nodeNames) {
        // LinkedHashMap keeps the instance order. A repeated instance name keeps only its last
        // node. Nodes beyond the instance count are ignored, and fewer nodes than instances throws
        // ArrayIndexOutOfBoundsException.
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
        try {
            CRSCommand check = CRSCommand.run("crsctl", "check", "cluster");
            // Only the NOT_A_CLUSTER failure means local-only. Any other failure throws, so a
            // clusterware that does not answer is not taken for a single-node setup.
            if (!check.succeeded() && !check.failedWith(CRSInfo.NOT_A_CLUSTER)) {
                throw new ClusterUtilException(check.toString());
            }
            // A successful check means a full cluster, so this answers false.
            return !check.succeeded();
        } catch (IOException e) {
            throw new ClusterUtilException(e.getMessage());
        }
    }

    public String getLocalNode() throws NodeException {
        try {
            CRSCommand olsnodes = CRSCommand.run("olsnodes", "-l");
            if (!olsnodes.succeeded()) {
                throw new NodeException(olsnodes.toString());
            }
            // The first output line is the local node name. Empty output throws
            // IndexOutOfBoundsException.
            return olsnodes.getOutput().get(0);
        } catch (IOException e) {
            throw new NodeException(e.getMessage());
        }
    }

    /**
     * Tells whether the path is on a cluster file system (ACFS) that the clusterware knows, listed
     * one mount path a line by {@code srvctl config filesystem}.
     */
    public boolean isPathOnACFS(String path) {
        try {
            CRSCommand config = CRSCommand.run("srvctl", "config", "filesystem");
            File file = new File(path);
            // Path.startsWith compares whole name elements, so /acfs1 does not match /acfs10/data.
            // Relative paths are compared as written, not resolved. A failed srvctl gives false.
            return config.succeeded() && config.getOutput().stream()
                   .anyMatch(mount -> file.toPath().startsWith(new File(mount).toPath()));
        } catch (IOException e) {
            // A srvctl that cannot be run counts as not on ACFS rather than as an error.
            return false;
        }
    }

    private static void addServerPool(String name, int min, int max, boolean force, String... args)
        throws ServerException, AlreadyExistsException {
        // The arguments go in this order: the pool, -min and -max, then the caller's extra
        // options, then -force last when asked for.
        List<String> command = new ArrayList<String>(List.of("add", "srvpool", "-serverpool", name, "-min",
                                                             String.valueOf(min), "-max", String.valueOf(max)));
        command.addAll(Arrays.asList(args));
        if (force) {
            command.add("-force");
        }
        CRSCommand add = srvctl(command.toArray(new String[0]));
        // This is checked before check(), so an existing pool becomes AlreadyExistsException
        // rather than ServerException.
        if (add.failedWith("already exists")) {
            throw new AlreadyExistsException(add.toString());
        }
        check(add);
    }

    private static CRSCommand srvctl(String... args) throws ServerException {
        try {
            // Only a tool that cannot be run throws here. A srvctl that runs and fails returns
            // normally, and the caller judges it.
            return CRSCommand.run("srvctl", args);
        } catch (IOException e) {
            throw new ServerException(e.getMessage());
        }
    }

    private static void check(CRSCommand command) throws ServerException {
        if (!command.succeeded()) {
            throw new ServerException(command.toString());
        }
    }
}
