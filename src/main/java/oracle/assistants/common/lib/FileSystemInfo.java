package oracle.assistants.common.lib;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.lib.crs.CRSInfo;
import oracle.assistants.common.resource.AssistantErrorCode;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.has.NodeExec;

/**
 * Creates the directories of a database, on this node or on every node of a cluster.
 */
public class FileSystemInfo {

    private static Logger logger = Logger.getLogger(FileSystemInfo.class.getName());

    private static FileSystemInfo fileSystemInfo;

    private FileSystemInfo() {
    }

    public static synchronized FileSystemInfo getInstance() {
        if (fileSystemInfo == null) {
            fileSystemInfo = new FileSystemInfo();
        }
        return fileSystemInfo;
    }

    /**
     * Creates the directory and its missing parents on this node. An existing directory is left
     * as it is.
     * @param path directory to create
     * @param oracleHome home whose owner the directory is for
     * @throws AssistantException if the directory cannot be created
     */
    public void createDirectories(String path, String oracleHome) throws AssistantException {
        File dir = new File(path);
        // mkdirs returns false when the directory already exists, so the second check accepts one
        // made by another process in the meantime.
        if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
            logger.log(Level.WARNING, "Unable to create the directory " + path);
            throw new AssistantException(AssistantErrorCode.DIRECTORY_CREATION_FAILED_ERR, new Object[] {path});
        }
    }

    /**
     * Creates the directory on this node when the database is not a cluster database or the path
     * is shared by the nodes, and on every node in the list otherwise.
     */
    public void createDirectories(String path, boolean isRAC, String oracleHome, List<String> nodeList,
                                  boolean isSharedPath) throws AssistantException {
        // With no cluster or a shared path, one mkdir on this node is enough for every node.
        if (!isRAC || isSharedPath) {
            createDirectories(path, oracleHome);
            return;
        }
        for (String node : nodeList) {
            try {
                // "mkdir -p" also succeeds on an existing directory. The first node that fails
                // stops the loop, so the nodes after it are not tried. An empty list creates
                // nothing and raises no error.
                if (NodeExec.run(node, "mkdir", "-p", path) == 0) {
                    continue;
                }
            } catch (ClusterUtilException e) {
                // A node that cannot be reached is logged and then fails like a nonzero exit.
                logger.log(Level.WARNING, e.getMessage());
            }
            throw new AssistantException(AssistantErrorCode.DIRECTORY_CREATION_FAILED_ERR, path + " (" + node + ")");
        }
    }

    /**
     * Tells whether the path is on storage that all the nodes share: whether a file made in it, or
     * in its nearest existing parent, on this node is seen on every other node.
     */
    public boolean isSharedPath(String path, List<String> nodeList) {
        File dir = new File(path).getAbsoluteFile();
        while (!dir.isDirectory()) {
            dir = dir.getParentFile();
        }
        File marker = null;
        try {
            // The marker goes in the nearest existing directory, so the test works before the path
            // itself is made.
            marker = File.createTempFile(".shared", null, dir);
            String localNode = CRSInfo.getInstance().getLocalNode();
            for (String node : nodeList) {
                // This node made the marker, so it is not asked. An empty list, or only this node,
                // gives true.
                if (!node.equals(localNode) && NodeExec.run(node, "test", "-e", marker.getPath()) != 0) {
                    return false;
                }
            }
            return true;
        } catch (IOException | ClusterUtilException e) {
            logger.log(Level.WARNING, "Unable to tell whether " + path + " is shared by " + nodeList, e);
            // Any failure to make the marker or reach a node counts as not shared.
            return false;
        } finally {
            if (marker != null) {
                // The marker is removed on every outcome, including the early false.
                marker.delete();
            }
        }
    }
}
