package oracle.sysman.assistants.util;

import java.io.IOException;

/**
 * Operating system services used by the steps. {@link OsUtilsBase#getOsUtils()} gives the
 * instance for this platform.
 */
public interface OsUtils {

    /**
     * Deletes a file.
     *
     * @param path the file to delete
     * @return whether the file was deleted
     */
    boolean deleteFile(String path);

    /**
     * Runs a program, with the home's ORACLE_HOME and ORACLE_BASE in its environment, and waits
     * for it to end. Its output is written to the log.
     *
     * @param args the program followed by its arguments
     * @return the exit status of the program
     */
    int execProg(String[] args) throws IOException, InterruptedException;
}
