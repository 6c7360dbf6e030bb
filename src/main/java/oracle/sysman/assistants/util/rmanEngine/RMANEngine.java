package oracle.sysman.assistants.util.rmanEngine;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import oracle.sysman.assistants.util.CommonUtils;
import oracle.sysman.assistants.util.rmanUtil.RMANConnectionInfo;
import oracle.sysman.assistants.util.step.StepErrorHandler;

/**
 * A session of the recovery manager ({@code <home>/bin/rman}) that runs commands: each command
 * runs in an rman process connected to the target database, and its output is spooled to the
 * session's spool file.
 */
public class RMANEngine {
    private static Logger logger = Logger.getLogger(RMANEngine.class.getName());

    private final RMANConnectionInfo connectionInfo;
    private final StepErrorHandler errorHandler;
    private final boolean connectTarget;
    private final Writer spool;

    /**
     * @param connectionInfo how RMAN connects
     * @param errorHandler the handler that tells which errors are ignored, or null for none
     * @param connectTarget whether the session connects to the target database
     * @throws IOException if the spool file cannot be opened
     */
    public RMANEngine(RMANConnectionInfo connectionInfo, StepErrorHandler errorHandler, boolean connectTarget)
        throws IOException {
        this.connectionInfo = connectionInfo;
        this.errorHandler = errorHandler;
        this.connectTarget = connectTarget;
        // The spool is opened once, in append mode, so earlier output is kept. It stays open until
        // done().
        spool = (connectionInfo.getSpool() == null) ? null : new FileWriter(connectionInfo.getSpool(), true);
    }

    /**
     * Runs an RMAN command; a semicolon is added unless it ends with one or with a block.
     *
     * @param command the command
     * @throws RMANFatalErrorException if RMAN reports an error (RMAN- or ORA-) that is not ignored
     */
    public void executeRman(String command) throws RMANFatalErrorException, InterruptedException {
        String script = command.trim();
        // "backup database" becomes "backup database;", and a "run { ... }" block is left as it
        // is.
        if (!script.endsWith(";") && !script.endsWith("}")) {
            script = script + ";";
        }
        List<String> args = new ArrayList<String>();
        args.add(connectionInfo.getOraHome() + File.separator + "bin" + File.separator + "rman");
        // Without this, rman starts with no target connection.
        if (connectTarget) {
            args.add("target");
            args.add(getTargetConnect());
        }
        logger.info("RMAN on " + connectionInfo.getSid() + ": " + script);
        String output;
        boolean failed = false;
        try {
            // The command and then exit; are fed on standard input, so rman ends after this one
            // command instead of waiting for more.
            output = CommonUtils.runTool(CommonUtils.getToolProcessBuilder(connectionInfo.getOraHome(),
                                                                           connectionInfo.getSid(),
                                                                           args.toArray(new String[0])),
                                         script + System.lineSeparator() + "exit;" + System.lineSeparator());
        } catch (IOException e) {
            // When rman cannot be run, the message stands in for its output, so it is spooled and
            // scanned like that output.
            output = e.getMessage();
            failed = true;
        }
        if (spool != null) {
            try {
                spool.write("RMAN> " + script + System.lineSeparator() + output + System.lineSeparator());
                spool.flush();
            } catch (IOException e) {
                logger.warning("Could not spool the RMAN output: " + e.getMessage());
            }
        }
        List<String> errors = new ArrayList<String>();
        // Only lines that start with RMAN- or ORA- count; codes elsewhere in a line are not seen.
        for (String line : output.split("\\R")) {
            if (line.startsWith("RMAN-") || line.startsWith("ORA-")) {
                errors.add(line);
            }
        }
        // A failed run whose message holds no such line still fails, with the whole message.
        if (failed && errors.isEmpty()) {
            errors.add(output);
        }
        for (String error : errors) {
            // The first error the handler does not ignore throws with all error lines joined,
            // ignored ones included. If every error is ignored, the command succeeds.
            if (errorHandler == null || !errorHandler.isIgnorableError(error)) {
                throw new RMANFatalErrorException(String.join(System.lineSeparator(), errors));
            }
        }
    }

    /**
     * Ends the RMAN session, closing its spool file.
     */
    public void done() throws IOException {
        if (spool != null) {
            spool.close();
        }
    }

    private String getTargetConnect() {
        String user = connectionInfo.getUser();
        if (user == null || user.isEmpty()) {
            // With no user, rman connects as "/", using operating system authentication.
            return "/";
        }
        String role = connectionInfo.getRole();
        // User sys with role sysdba gives "sys/<password> as sysdba". A null or empty role adds
        // nothing.
        return user + "/" + connectionInfo.getPassword() + ((role == null || role.isEmpty()) ? "" : " as " + role);
    }
}
