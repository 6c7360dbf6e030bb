package oracle.assistants.common.lib.db;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.resource.AssistantErrorCode;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * A database instance, reached through a SQL session on it. Made by {@link DBInfoFactory}.
 */
public class DBInfo {

    private static Logger logger = Logger.getLogger(DBInfo.class.getName());

    private final StepSQLInterface sqlEngine;

    protected DBInfo(StepSQLInterface sqlEngine) {
        this.sqlEngine = sqlEngine;
    }

    /**
     * @return the SQL session on the database
     */
    public StepSQLInterface getSQLStepInterface() {
        return sqlEngine;
    }

    /**
     * Runs a statement or a SQL*Plus command, such as "startup" or "shutdown immediate".
     */
    public void executeSql(String sql) throws AssistantException {
        try {
            sqlEngine.executeSql(sql);
        } catch (SQLFatalErrorException e) {
            throw sqlFailed(e);
        } catch (InterruptedException e) {
            // The interrupt flag is set again before the interrupt becomes an AssistantException,
            // so the thread still reports the interrupt.
            Thread.currentThread().interrupt();
            throw sqlFailed(e);
        }
    }

    /**
     * Runs a query.
     * @return the first column of each row
     */
    public String[] executeQuery(String query) throws AssistantException {
        try {
            return sqlEngine.executeQuery(query);
        } catch (SQLFatalErrorException e) {
            throw sqlFailed(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw sqlFailed(e);
        }
    }

    /**
     * Runs a query.
     * @return the rows, each with its columns in select order
     */
    public String[][] getResultFromQuery(String query) throws AssistantException {
        try {
            return sqlEngine.getResultFromQuery(query);
        } catch (SQLFatalErrorException e) {
            throw sqlFailed(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw sqlFailed(e);
        }
    }

    /**
     * Runs a SQL script file.
     */
    public void executeScript(String scriptFile) throws AssistantException {
        try {
            sqlEngine.executeScript(scriptFile);
        } catch (SQLFatalErrorException e) {
            throw sqlFailed(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw sqlFailed(e);
        }
    }

    /**
     * Ends the session; the next statement connects again.
     */
    public void closeSQLConnection() {
        sqlEngine.closeSQLConnection();
    }

    /**
     * Tells whether the database is a container database.
     */
    public boolean isCDB() throws SQLFatalErrorException, InterruptedException {
        String[] result = sqlEngine.executeQuery("SELECT cdb FROM v$database");
        // No row gives false. The value is trimmed and compared ignoring case. Unlike the other
        // methods, SQL errors and interrupts pass out unwrapped.
        return result.length > 0 && "YES".equalsIgnoreCase(result[0].trim());
    }

    /**
     * @return the numbers of the redo threads that the database has
     */
    public int[] getExistingThreadGroups() throws AssistantException {
        // Thread numbers come back distinct and ascending, e.g. {1, 2} for a database with two
        // threads.
        String[] threads = executeQuery("SELECT DISTINCT thread# FROM v$log ORDER BY 1");
        int[] threadIds = new int[threads.length];
        for (int i = 0; i < threads.length; i++) {
            // Each row must be a whole number, or parseInt throws NumberFormatException.
            threadIds[i] = Integer.parseInt(threads[i].trim());
        }
        return threadIds;
    }

    private AssistantException sqlFailed(Exception e) {
        logger.log(Level.SEVERE, "SQL failed on the database", e);
        AssistantException ae = new AssistantException(AssistantErrorCode.SQL_EXECUTION_FAILED_ERR,
                                                        new Object[] {e.getMessage()});
        // The cause is kept, so the original stack trace stays with the error.
        ae.initCause(e);
        return ae;
    }
}
