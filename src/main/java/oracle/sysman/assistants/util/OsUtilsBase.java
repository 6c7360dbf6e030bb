/*
 * Holds the one shared OsUtils, which deletes files and runs programs. execProg starts a program
 * through CommonUtils with the DBCAHome home, logs each line of its output under the program's
 * name, then waits for and returns its exit status.
 */
package oracle.sysman.assistants.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.dbca.util.DBCAHome;

/**
 * The platform-neutral {@link OsUtils}, built on java.io and java.lang.Process.
 */
public class OsUtilsBase implements OsUtils {
    private static Logger logger = Logger.getLogger(OsUtilsBase.class.getName());

    /**
     * Created once when the class loads; getOsUtils hands this same object to every caller.
     */
    private static final OsUtils osUtils = new OsUtilsBase();

    protected OsUtilsBase() {
    }

    public static OsUtils getOsUtils() {
        return osUtils;
    }

    public boolean deleteFile(String path) {
        // File.delete returns false rather than throwing when the file is missing or cannot be
        // deleted, and the result is logged either way.
        boolean deleted = new File(path).delete();
        logger.log(Level.INFO, "Deleting file " + path + ": " + deleted);
        return deleted;
    }

    public int execProg(String[] args) throws IOException, InterruptedException {
        Process process = CommonUtils.getToolProcessBuilder(DBCAHome.getInstance().getHome(), null, args).start();
        // Closing the program's input first means a program that reads input sees end of input
        // instead of waiting.
        process.getOutputStream().close();
        // Output is read to its end before waitFor, since waiting first could stall a program
        // whose output fills the pipe.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                logger.log(Level.INFO, args[0] + ": " + line);
            }
        }
        int status = process.waitFor();
        logger.log(Level.INFO, args[0] + " ended with status " + status);
        return status;
    }
}
