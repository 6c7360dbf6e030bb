package oracle.assistants.common.lib;

import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.resource.AssistantErrorCode;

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
        if (!isRAC || isSharedPath) {
            createDirectories(path, oracleHome);
        } else {
            throw new UnsupportedOperationException("cluster: create " + path + " on the nodes " + nodeList);
        }
    }

    /**
     * Tells whether the path is on storage that all the nodes share.
     */
    public boolean isSharedPath(String path, List<String> nodeList) {
        throw new UnsupportedOperationException("cluster: is " + path + " shared by the nodes " + nodeList);
    }
}
