// Stand-in for the setup framework's file system helpers (outside code, not part of this product).
package oracle.install.commons.system.filemgmt;

import java.io.File;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * File system helpers.
 */
public final class FileSystem {
    private static Logger logger = Logger.getLogger(FileSystem.class.getName());

    private FileSystem() {
    }

    /**
     * Deletes the file, or the directory with everything under it. A symbolic link is deleted, not
     * followed. A path that does not exist is left alone.
     * @return true when nothing is left at the path
     */
    public static boolean delete(File file) {
        File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (file.delete() || !file.exists()) {
            return true;
        }
        logger.log(Level.WARNING, "Unable to delete " + file);
        return false;
    }
}
