package oracle.sysman.assistants.util;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.dbca.util.DBCAHome;

/**
 * Helpers that run the tools of an Oracle home.
 */
public class CommonUtils {
    private static Logger logger = Logger.getLogger(CommonUtils.class.getName());

    private CommonUtils() {
    }

    /**
     * Creates a password file with {@code <home>/bin/orapwd file=<passwordFile>}. The SYS
     * password is given on the standard input of orapwd, not on its command line.
     *
     * @param oracleHome the home whose orapwd is run
     * @param passwordFile the password file to create
     * @param password the SYS password
     * @param options further arguments of orapwd, e.g. "format=12"
     * @throws IOException if orapwd cannot be run or ends with a non-zero status
     */
    public static void createPasswordFile(OracleHome oracleHome, String passwordFile, String password,
                                          String... options) throws IOException {
        String orapwd = oracleHome.getHome() + File.separator + "bin" + File.separator + "orapwd";
        logger.log(Level.INFO, "Running " + orapwd + " file=" + passwordFile);
        try {
            // List.of rejects null elements, so a null option throws NullPointerException before
            // orapwd starts.
            List<String> command = new ArrayList<String>(List.of(orapwd, "file=" + passwordFile));
            command.addAll(List.of(options));
            // No SID is set for orapwd. The password goes on standard input followed by a line
            // end, so the tool reads it as one entered line.
            runTool(getToolProcessBuilder(oracleHome.getHome(), null, command.toArray(new String[0])),
                    password + System.lineSeparator());
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching cleared, so callers still see the
            // interruption. The method itself throws only IOException.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while running orapwd");
        }
    }

    /**
     * Gives a process builder for a tool of the home, with ORACLE_HOME, ORACLE_SID (when given)
     * and ORACLE_BASE (when known) in its environment and its error output joined to its output.
     */
    public static ProcessBuilder getToolProcessBuilder(String oracleHome, String sid, String... command) {
        // Error output is joined so only one stream has to be read. Otherwise a tool writing much
        // to an unread error pipe could block.
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().put("ORACLE_HOME", oracleHome);
        if (sid != null) {
            builder.environment().put("ORACLE_SID", sid);
        }
        // When ORACLE_BASE is unknown, any value inherited from this process stays in the
        // environment.
        String oracleBase = DBCAHome.getInstance().getOracleBase();
        if (oracleBase != null) {
            builder.environment().put("ORACLE_BASE", oracleBase);
        }
        return builder;
    }

    /**
     * Runs a tool to its end with the input on its standard input.
     *
     * @return the output of the tool
     * @throws IOException if the tool cannot be run or ends with a non-zero status, with its
     *         output in the message
     */
    public static String runTool(ProcessBuilder builder, String input) throws IOException, InterruptedException {
        return runTool(builder, input, true);
    }

    /**
     * Runs a tool as {@link #runTool(ProcessBuilder, String)} does.
     * @param logOutput false for a tool whose output holds secrets: the trace gets its status only
     */
    public static String runTool(ProcessBuilder builder, String input, boolean logOutput)
            throws IOException, InterruptedException {
        Process process = builder.start();
        // Closing the stream after the write gives the tool end of input, so it is not left
        // waiting for more.
        try (OutputStream in = process.getOutputStream()) {
            in.write(input.getBytes(StandardCharsets.UTF_8));
        }
        // Reads until the tool closes its output, normally when it ends; the output is trimmed.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        int status;
        try {
            status = process.waitFor();
        } catch (InterruptedException e) {
            // Stops the tool rather than leave it running once the waiting thread is interrupted.
            process.destroy();
            throw e;
        }
        // E.g. /u01/home/bin/orapwd is logged as orapwd.
        String tool = new File(builder.command().get(0)).getName();
        // With logOutput false, the output is kept out of the log only; the exception message and
        // the return value still hold it.
        logger.log(Level.INFO, tool + " ended with status " + status + (output.isEmpty() || !logOutput ? "" : ": " + output));
        if (status != 0) {
            throw new IOException(tool + " failed with status " + status + ":" + System.lineSeparator() + output);
        }
        return output;
    }
}
