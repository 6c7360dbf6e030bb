// Stand-in for the clusterware's stack control tool crsctl and node list tool olsnodes (outside
// programs), with the cluster's setup file $ORACLE_BASE/standin/cluster that the stand-in srvctl
// reads too.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The stand-in cluster, from the lines of the setup file: "mode standard|flex|restart" (default
 * standard; restart: high availability for this node only), "node <name> <number> <hub|leaf>"
 * (the first is this node), "acfs <mount path>", "diskgroup <name>". Without the file there is no
 * cluster and high availability does not run.
 */
class Clusterware {
    String mode = "standard";
    final List<String[]> nodes = new ArrayList<String[]>();
    final List<String> acfsPaths = new ArrayList<String>();
    final List<String> diskGroups = new ArrayList<String>();

    /**
     * Reads the setup file; null when there is none.
     */
    static Clusterware read() throws IOException {
        File file = new File(StandIn.stateDir(), "cluster");
        if (!file.isFile()) {
            return null;
        }
        Clusterware setup = new Clusterware();
        for (String line : Files.readAllLines(file.toPath())) {
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
            case "mode":
                setup.mode = words[1];
                break;
            case "node":
                setup.nodes.add(Arrays.copyOfRange(words, 1, 4));
                break;
            case "acfs":
                setup.acfsPaths.add(words[1]);
                break;
            case "diskgroup":
                setup.diskGroups.add(words[1].toUpperCase());
                break;
            default:
                break;
            }
        }
        return setup;
    }

    boolean isCluster() {
        return !"restart".equals(mode);
    }

    List<String> nodeNames() {
        return nodes.stream().map(node -> node[0]).toList();
    }

    /**
     * crsctl: "check has", "check cluster", "get cluster mode status"; other commands are accepted.
     */
    static int crsctl(String[] args) throws IOException {
        Clusterware setup = read();
        String command = String.join(" ", args);
        if (setup == null) {
            return fail("High availability services are not running");
        }
        if (command.equals("check has")) {
            System.out.println("High availability services are online");
        } else if (command.equals("check cluster") || command.equals("get cluster mode status")) {
            if (!setup.isCluster()) {
                return fail("This node is not part of a cluster");
            }
            System.out.println(command.startsWith("check") ? "Cluster services are online"
                               : "Cluster is running in " + setup.mode + " mode");
        }
        // Any other command prints nothing and returns 0 here, whereas crsctl rejects a command it
        // does not know.
        return 0;
    }

    /**
     * olsnodes: the node names, with "-n" their numbers, with "-a" their roles (Hub or Leaf);
     * "-l" this node only.
     */
    static int olsnodes(String[] args) throws IOException {
        Clusterware setup = read();
        if (setup == null || !setup.isCluster()) {
            return fail(setup == null ? "Clusterware is not running" : "This node is not part of a cluster");
        }
        List<String> options = Arrays.asList(args);
        for (String[] node : options.contains("-l") ? setup.nodes.subList(0, 1) : setup.nodes) {
            System.out.println(node[0] + (options.contains("-n") ? " " + node[1] : "")
                               + (options.contains("-a") ? " " + (node[2].equals("leaf") ? "Leaf" : "Hub") : ""));
        }
        return 0;
    }

    static int fail(String message) {
        System.out.println(message);
        return 1;
    }
}
