package oracle.sysman.assistants.util.sqlEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import oracle.sysman.assistants.util.CommonUtils;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * A SQL*Plus session on an instance of a home: one {@code <home>/bin/sqlplus -S /nolog} process
 * from the first statement until {@link #closeSQLConnection()}. Each statement is followed by a
 * prompt of a marker line, up to which its output is read: rows with the columns separated by
 * "|", and errors (lines starting with ORA- or SP2-). The engine itself writes the statements
 * (with echo on) and their output to the spool file.
 */
public class SQLEngine implements StepSQLInterface {

    private static Logger logger = Logger.getLogger(SQLEngine.class.getName());

    /**
     * No real output line may equal this. A statement that prints it would end the read early.
     */
    private static final String MARKER = "--END-OF-STATEMENT--";
    /**
     * These make query output bare rows, with no headings, no row counts and no page breaks.
     * Columns are split by "|" and trailing blanks dropped. The line size keeps each row on one
     * line.
     */
    private static final String[] SESSION_SETTINGS = {"set heading off", "set feedback off", "set pagesize 0",
                                                      "set linesize 32767", "set colsep '|'", "set trimout on"};
    /**
     * Text that starts with begin or declare, in any case and across lines, is PL/SQL and is ended
     * with "/" instead of ";".
     */
    private static final Pattern BLOCK = Pattern.compile("(?is)(begin|declare)\\b.*");
    /**
     * Group 1 keeps "identified by " and group 2 is the password, quoted or not: "identified by x"
     * shows as "identified by ********".
     */
    private static final Pattern PASSWORD = Pattern.compile("(?i)(identified\\s+by\\s+)(\"[^\"]*\"|\\S+)");

    private final String oracleHome;
    private final String sid;
    private String user;
    private String password;
    /**
     * This is the role until connect() is called, so the constructor's user connects as sysdba.
     */
    private String role = "SYSDBA";
    private StepErrorHandler errorHandler;
    private boolean echo;
    private String spoolFile;
    private String stepLogFileName;
    private Process process;
    private Writer input;
    private BufferedReader output;

    /**
     * @param oracleHome the home of the instance
     * @param sid the instance
     * @param user the user connecting as SYSDBA, or null for operating system authentication
     * @param password the password of the user
     */
    public SQLEngine(String oracleHome, String sid, String user, String password) {
        this.oracleHome = oracleHome;
        this.sid = sid;
        this.user = user;
        this.password = password;
    }

    @Override
    public void connect(String user, String password, String role) throws SQLFatalErrorException,
                                                                         InterruptedException {
        this.user = user;
        this.password = password;
        this.role = role;
        // The first connect starts the session; later ones reconnect inside the running sqlplus.
        if (process == null) {
            start();
        } else {
            check(run(getConnectCommand()));
        }
    }

    @Override
    public void executeSql(String sql) throws SQLFatalErrorException, InterruptedException {
        execute(sql);
    }

    @Override
    public String[] executeQuery(String query) throws SQLFatalErrorException, InterruptedException {
        String[][] rows = getResultFromQuery(query);
        // Only the first column of each row is kept, and a query with no rows gives an empty
        // array.
        String[] firstColumns = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            firstColumns[i] = rows[i][0];
        }
        return firstColumns;
    }

    @Override
    public String[][] getResultFromQuery(String query) throws SQLFatalErrorException, InterruptedException {
        List<String> lines = execute(query);
        String[][] rows = new String[lines.size()][];
        for (int i = 0; i < rows.length; i++) {
            // Limit -1 keeps trailing empty columns: "a||" gives "a", "" and "". Trimming removes
            // the padding colsep leaves around values.
            rows[i] = lines.get(i).split("\\|", -1);
            for (int j = 0; j < rows[i].length; j++) {
                rows[i][j] = rows[i][j].trim();
            }
        }
        return rows;
    }

    @Override
    public void executeScript(String scriptFile) throws SQLFatalErrorException, InterruptedException {
        execute("@" + scriptFile);
    }

    @Override
    public void closeSQLConnection() {
        if (process == null) {
            return;
        }
        try {
            // exit ends the session in order. The destroy in finally still ends the process if
            // writing or waiting fails.
            input.write("exit" + System.lineSeparator());
            input.close();
            process.waitFor();
        } catch (IOException e) {
            logger.log(Level.WARNING, "Could not end the SQL*Plus session on " + sid, e);
        } catch (InterruptedException e) {
            // The interrupt flag is restored for the caller, since it cannot be thrown from here.
            Thread.currentThread().interrupt();
        } finally {
            process.destroy();
            // With no process, the next statement starts a new session.
            process = null;
        }
        logger.info("Closed the SQL*Plus session on " + sid);
    }

    @Override
    public void setSQLErrorHandler(StepErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void setEchoOn() {
        echo = true;
    }

    @Override
    public void setSpool(String spoolFile) throws IOException {
        // Appending creates a missing file without emptying an existing one, and an unwritable
        // path fails early.
        new FileWriter(spoolFile, true).close();
        this.spoolFile = spoolFile;
    }

    @Override
    public void spoolOff() {
        // Writing stops, and the file is left as it is.
        spoolFile = null;
    }

    @Override
    public void setSqlStepLogging(String stepLogFileName) {
        this.stepLogFileName = stepLogFileName;
    }

    /**
     * Runs a statement in the session, starting the session first when none runs. The statement
     * (with echo on, passwords masked) and its output are written to the spool file.
     */
    private List<String> execute(String sql) throws SQLFatalErrorException, InterruptedException {
        if (process == null) {
            start();
        }
        String text = sql.trim();
        // Only the masked text is logged and spooled; the unmasked text goes to sqlplus alone.
        String shown = PASSWORD.matcher(text).replaceAll("$1********");
        logger.info((stepLogFileName != null ? stepLogFileName + ": " : "") + "SQL on " + sid + ": " + shown);
        if (BLOCK.matcher(text).matches()) {
            text = text + System.lineSeparator() + "/";
        } else if (!text.endsWith(";") && !text.startsWith("@")) {
            text = text + ";";
        }
        List<String> lines = run(text);
        // A spool failure only warns, and the statement's output is still checked.
        if (spoolFile != null) {
            try (Writer writer = new FileWriter(spoolFile, true)) {
                if (echo) {
                    writer.write("SQL> " + shown + System.lineSeparator());
                }
                for (String line : lines) {
                    writer.write(line + System.lineSeparator());
                }
            } catch (IOException e) {
                logger.log(Level.WARNING, "Could not spool into " + spoolFile, e);
            }
        }
        // The check comes after spooling, so a failing statement's errors are already in the
        // spool.
        return check(lines);
    }

    /**
     * Starts sqlplus, connects and sets plain output; a failed connect ends the session again.
     */
    private void start() throws SQLFatalErrorException, InterruptedException {
        String sqlplus = oracleHome + File.separator + "bin" + File.separator + "sqlplus";
        try {
            process = CommonUtils.getToolProcessBuilder(oracleHome, sid, sqlplus, "-S", "/nolog").start();
        } catch (IOException e) {
            throw new SQLFatalErrorException("Could not start " + sqlplus + ": " + e.getMessage());
        }
        // Both directions use UTF-8.
        input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        logger.info("Started a SQL*Plus session on " + sid + " of " + oracleHome);
        StringBuilder commands = new StringBuilder(getConnectCommand());
        for (String setting : SESSION_SETTINGS) {
            commands.append(System.lineSeparator()).append(setting);
        }
        try {
            // The connect and settings go in one run, so one marker ends them all.
            check(run(commands.toString()));
        } catch (SQLFatalErrorException e) {
            // A failed connect leaves no process, so the next call starts afresh.
            closeSQLConnection();
            throw e;
        }
    }

    private String getConnectCommand() {
        // Role SYSDBA gives " as sysdba", a null user gives "connect / as sysdba", and a null or
        // empty role adds nothing.
        String role = (this.role == null || this.role.isEmpty()) ? "" : " as " + this.role.toLowerCase(Locale.ENGLISH);
        return (user == null) ? "connect /" + role : "connect " + user + "/" + password + role;
    }

    /**
     * Sends the text and the marker prompt and reads the output up to the marker.
     * @return the lines of the output that are not blank
     * @throws SQLFatalErrorException when the session ends
     */
    private List<String> run(String text) throws SQLFatalErrorException, InterruptedException {
        List<String> lines = new ArrayList<String>();
        try {
            // The prompt after the text makes sqlplus print the marker once the text is done,
            // which shows where its output ends without any timing.
            input.write(text + System.lineSeparator() + "prompt " + MARKER + System.lineSeparator());
            input.flush();
            String line;
            while ((line = output.readLine()) != null && !line.equals(MARKER)) {
                // The interrupt is seen only between lines; a read that blocks waits for sqlplus.
                // Thread.interrupted() also clears the flag.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                if (!line.trim().isEmpty()) {
                    lines.add(line);
                }
            }
            // A null line means sqlplus closed its output before the marker, so the session has
            // ended.
            if (line != null) {
                return lines;
            }
        } catch (IOException e) {
            logger.log(Level.SEVERE, "SQL*Plus session on " + sid + " failed", e);
        }
        // Any ending other than the marker discards the process, so the next statement starts a
        // new session.
        process.destroy();
        process = null;
        throw new SQLFatalErrorException("SQL*Plus session on " + sid + " ended: " + String.join(" ", lines));
    }

    /**
     * @return the rows among the output lines: those that are not errors (ORA- or SP2-)
     * @throws SQLFatalErrorException on an error the error handler does not ignore
     */
    private List<String> check(List<String> lines) throws SQLFatalErrorException {
        List<String> rows = new ArrayList<String>();
        List<String> errors = new ArrayList<String>();
        for (String line : lines) {
            (line.startsWith("ORA-") || line.startsWith("SP2-") ? errors : rows).add(line);
        }
        for (String error : errors) {
            // Ignored errors before the first fatal one are logged as ignored. The fatal one
            // throws with all error lines joined.
            if (errorHandler == null || !errorHandler.isIgnorableError(error)) {
                logger.severe("SQL on " + sid + " failed: " + String.join(" ", errors));
                throw new SQLFatalErrorException(String.join(System.lineSeparator(), errors));
            }
            logger.warning("Ignored: " + error);
        }
        return rows;
    }
}
