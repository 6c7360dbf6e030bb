package oracle.sysman.assistants.util.sqlEngine;

import java.io.FileOutputStream;
import java.io.IOException;

import oracle.sysman.assistants.util.step.StepErrorHandler;

/**
 * Runs SQL scripts in all containers of a database with
 * {@code perl <home>/rdbms/admin/catcon.pl}.
 */
public class PerlEngine {
    private static final String CATCON_JOB = "rename database (RENAME_DB)";

    private final String oracleHome;
    private final String sid;
    private final String user;
    private final String password;
    private StepErrorHandler errorHandler;
    private String spoolFile;

    /**
     * @param oracleHome the database home
     * @param sid the instance the scripts run on
     * @param user the user catcon.pl connects as
     * @param password the user's password
     */
    public PerlEngine(String oracleHome, String sid, String user, String password) {
        this.oracleHome = oracleHome;
        this.sid = sid;
        this.user = user;
        this.password = password;
    }

    /**
     * @param errorHandler tells which script errors are ignored
     */
    public void setSQLErrorHandler(StepErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * Writes the engine's output to a file from now on. The file is created if missing.
     *
     * @param spoolFile path of the file
     * @param append whether the output is added to what the file holds, or replaces it
     * @throws IOException if the file cannot be written
     */
    public void setSpool(String spoolFile, boolean append) throws IOException {
        new FileOutputStream(spoolFile, append).close();
        this.spoolFile = spoolFile;
    }

    /**
     * Runs a SQL script in all containers.
     *
     * @param logDirectory the folder for catcon.pl's logs
     * @param logBaseName the base name of those logs
     * @param processes the number of catcon.pl processes
     * @param script the SQL script
     * @throws SQLFatalErrorException if the script reports an error that is not ignored
     */
    public void executeScript(String logDirectory, String logBaseName, int processes, String script)
        throws SQLFatalErrorException, IOException, InterruptedException {
        throw new UnsupportedOperationException(CATCON_JOB);
    }
}
