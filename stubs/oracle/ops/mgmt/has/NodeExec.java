// Stand-in for the clusterware's remote execution on cluster nodes (outside code, not part of this product).
package oracle.ops.mgmt.has;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * Runs a command on a cluster node. Every node of the stand-in cluster is this machine, so the
 * command runs here; each run is logged in $ORACLE_BASE/standin/commands.log as
 * "on <node>: <command>".
 */
public final class NodeExec {

    private NodeExec() {
    }

    /**
     * @return the exit status of the command
     */
    public static int run(String node, String... command) throws ClusterUtilException {
        try {
            File log = new File(System.getProperty("ORACLE_BASE", System.getenv("ORACLE_BASE")), "standin/commands.log");
            log.getParentFile().mkdirs();
            Files.writeString(log.toPath(), "on " + node + ": " + String.join(" ", command) + System.lineSeparator(),
                              StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            return new ProcessBuilder(command).inheritIO().start().waitFor();
        } catch (IOException | InterruptedException e) {
            throw new ClusterUtilException("Unable to run " + String.join(" ", command) + " on " + node + ": " + e);
        }
    }
}
