package oracle.sysman.assistants.util.step;

import java.io.IOException;

import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;

/**
 * A SQL session on a database that steps run statements, queries and scripts through. Errors
 * that the session's {@link StepErrorHandler} does not ignore end a call with a
 * {@link SQLFatalErrorException}.
 */
public interface StepSQLInterface {

    /**
     * Connects to the database of the session.
     * @param user user name
     * @param password password of the user
     * @param role role to connect as, e.g. "SYSDBA", or null for none
     */
    void connect(String user, String password, String role)
            throws SQLFatalErrorException, InterruptedException;

    /** Runs a statement or a SQL*Plus command. */
    void executeSql(String sql) throws SQLFatalErrorException, InterruptedException;

    /**
     * Runs a query.
     * @return the first column of each row
     */
    String[] executeQuery(String query) throws SQLFatalErrorException, InterruptedException;

    /**
     * Runs a query.
     * @return the rows, each with its columns in select order
     */
    String[][] getResultFromQuery(String query) throws SQLFatalErrorException, InterruptedException;

    /** Runs a SQL script file. */
    void executeScript(String scriptFile) throws SQLFatalErrorException, InterruptedException;

    /** Ends the connection; the next call connects again. */
    void closeSQLConnection();

    /**
     * This handler decides which errors the session ignores. Every error it does not ignore ends
     * the current call with SQLFatalErrorException, so set it before connecting or running
     * anything.
     */
    void setSQLErrorHandler(StepErrorHandler errorHandler);

    /** Makes the session echo the statements it runs into its spool and log. */
    void setEchoOn();

    /**
     * Writes the session's output to a file from now on.
     * @param spoolFile path of the file
     */
    void setSpool(String spoolFile) throws IOException;

    /** Stops writing the session's output to the spool file. */
    void spoolOff() throws IOException;

    /**
     * Logs the statements the session runs under the given step log file name.
     * @param stepLogFileName file name in the logging folder, e.g. "RenameDatabaseStep.log"
     */
    void setSqlStepLogging(String stepLogFileName);
}
