package oracle.sysman.assistants.util.sqlEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.sysman.assistants.util.CommonUtils;

import oracle.sysman.assistants.util.step.StepErrorHandler;

/**
 * Runs SQL scripts in all containers of a database with
 * {@code perl <home>/rdbms/admin/catcon.pl}.
 */
public class PerlEngine {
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
        // Opening and closing at once creates the file now and, when not appending, empties it. An
        // unwritable path fails here rather than after a script has run.
        new FileOutputStream(spoolFile, append).close();
        this.spoolFile = spoolFile;
    }

    /**
     * Runs a SQL script in all containers. Errors (ORA- or SP2-) in catcon.pl's output or logs
     * that the error handler does not ignore fail the script, as does a non-zero exit status.
     *
     * @param logDirectory the folder for catcon.pl's logs
     * @param logBaseName the base name of those logs
     * @param processes the number of catcon.pl processes
     * @param script the SQL script
     * @throws SQLFatalErrorException if the script reports an error that is not ignored
     */
    public void executeScript(String logDirectory, String logBaseName, int processes, String script)
        throws SQLFatalErrorException, IOException, InterruptedException {
        String catcon = oracleHome + File.separator + "rdbms" + File.separator + "admin" + File.separator + "catcon.pl";
        File scriptFile = new File(script);
        // catcon.pl looks for the script in the -d folder, so the script's folder and its bare
        // name are passed separately.
        List<String> command = new ArrayList<String>(Arrays.asList("perl", catcon, "-d", scriptFile.getParent(), "-l",
                                                                   logDirectory, "-b", logBaseName, "-n",
                                                                   String.valueOf(processes)));
        String input = "";
        if (user != null) {
            command.add("-u");
            command.add(user);
            // The password goes on standard input, not in the arguments. Without a user the input
            // stays empty.
            input = password + System.lineSeparator();
        }
        command.add(scriptFile.getName());
        String output;
        boolean failed = false;
        try {
            output = CommonUtils.runTool(CommonUtils.getToolProcessBuilder(oracleHome, sid,
                                                                           command.toArray(new String[0])), input);
        } catch (IOException e) {
            output = e.getMessage();
            failed = true;
        }
        // The script's output is in catcon.pl's logs, <log base><n>.log.
        StringBuilder text = new StringBuilder(output);
        // Every file in the folder that starts with the base name and ends in .log is read,
        // whichever run wrote it.
        File[] logs = new File(logDirectory).listFiles((dir, name) -> name.startsWith(logBaseName) && name.endsWith(".log"));
        // listFiles gives null for a missing or unreadable folder; then only the tool output is
        // scanned.
        for (File log : (logs == null) ? new File[0] : logs) {
            text.append(System.lineSeparator()).append(Files.readString(log.toPath()));
        }
        if (spoolFile != null) {
            // APPEND without CREATE needs the file to exist, which setSpool ensured. If the file
            // has been removed since, this throws.
            Files.writeString(Paths.get(spoolFile), text + System.lineSeparator(), StandardOpenOption.APPEND);
        }
        for (String line : text.toString().split("\\R")) {
            // The first error the handler does not ignore throws, carrying only that line and the
            // script name.
            if ((line.startsWith("ORA-") || line.startsWith("SP2-")) &&
                (errorHandler == null || !errorHandler.isIgnorableError(line))) {
                throw new SQLFatalErrorException(script + ": " + line);
            }
        }
        // This is checked after the lines, so an error line is reported in preference to the run's
        // failure message.
        if (failed) {
            throw new SQLFatalErrorException(output);
        }
    }
}
