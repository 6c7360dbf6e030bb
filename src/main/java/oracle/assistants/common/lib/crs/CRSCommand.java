package oracle.assistants.common.lib.crs;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.dbca.util.DBCAHome;
import oracle.sysman.assistants.util.CommonUtils;

/**
 * One run of a clusterware tool of the home (srvctl, olsnodes, crsctl): its exit status and its
 * output lines.
 */
public class CRSCommand {
    private static Logger logger = Logger.getLogger(CRSCommand.class.getName());

    private final String commandLine;
    private final int status;
    private final List<String> output;

    private CRSCommand(String commandLine, int status, List<String> output) {
        this.commandLine = commandLine;
        this.status = status;
        this.output = output;
    }

    /**
     * Runs the tool of the tool's home, with ORACLE_HOME and ORACLE_BASE set, and waits for it.
     * @param home the home whose bin folder holds the tool, or null for the tool's home
     * @throws IOException when the tool cannot be run
     */
    public static CRSCommand runIn(String home, String tool, String... args) throws IOException {
        // A null home means the home the assistant runs from.
        String oracleHome = home != null ? home : DBCAHome.getInstance().getHome();
        List<String> command = new ArrayList<String>();
        // The tool is run by its path, <home>/bin/<tool>, with no search of the PATH.
        command.add(oracleHome + File.separator + "bin" + File.separator + tool);
        command.addAll(List.of(args));
        Process process = CommonUtils.getToolProcessBuilder(oracleHome, null, command.toArray(new String[0])).start();
        // Closing the tool's input makes a tool that reads input see end of file, so it does not
        // wait for input that never comes.
        process.getOutputStream().close();
        // All output is read before waitFor, so the tool cannot stall on a full output pipe.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            CRSCommand result = new CRSCommand(String.join(" ", command), process.waitFor(),
                                               out.lines().map(String::trim).filter(l -> !l.isEmpty()).toList());
            logger.log(Level.INFO, result.toString());
            return result;
        } catch (InterruptedException e) {
            // The interrupt flag is set again so that callers still see the interrupt.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException(String.join(" ", command));
        }
    }

    /**
     * Runs a tool of the home the assistant runs from.
     */
    public static CRSCommand run(String tool, String... args) throws IOException {
        return runIn(null, tool, args);
    }

    public boolean succeeded() {
        return status == 0;
    }

    public List<String> getOutput() {
        return output;
    }

    /**
     * Tells whether the tool failed with a message holding the text, e.g. "does not exist".
     */
    public boolean failedWith(String text) {
        // Looks in the command line and the output together, as toString joins them.
        return !succeeded() && toString().contains(text);
    }

    /**
     * Gives the value of the output line "<key>: <value>", or null when there is none.
     */
    public String getValue(String key) {
        for (String line : output) {
            // The key match is case sensitive and needs exactly ": "; e.g. key "instances" on the
            // line "instances: a@n1,b@n2" gives "a@n1,b@n2".
            if (line.startsWith(key + ": ")) {
                return line.substring(key.length() + 2).trim();
            }
        }
        return null;
    }

    /**
     * Gives the comma-separated list of the output line "<key>: <value>"; empty when there is none.
     */
    public List<String> getList(String key) {
        String value = getValue(key);
        // Items are not trimmed: "a, b" gives "a" and " b". The list cannot be changed.
        return value == null || value.isEmpty() ? List.of() : List.of(value.split(","));
    }

    @Override
    public String toString() {
        return commandLine + " (status " + status + "): " + String.join(" | ", output);
    }
}
