package oracle.assistants.common.base.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/**
 * The log files of a run, in its log directory: the trace, which receives all logging in place of
 * the console, and the message writers, the output file and (in silent mode) the message file,
 * which receive a copy of the messages shown to the user.
 */
public final class AssistantLogHandler {
    private static Logger logger = Logger.getLogger(AssistantLogHandler.class.getName());

    private static File traceFile;
    private static Handler traceHandler;
    private static List<PrintWriter> messageWriters = new ArrayList<PrintWriter>();

    private AssistantLogHandler() {
    }

    /**
     * Starts the log files in the log directory, creating it when missing. A later call closes the
     * files started before and goes on in the new ones.
     * @param messageFileName the message file, or null for none
     * @throws IOException when the directory or a file cannot be created
     */
    public static synchronized void initialize(File logDirectory, String traceFileName,
                                               String outFileName, String messageFileName) throws IOException {
        Logger rootLogger = Logger.getLogger("");
        // Removing the old trace handler first keeps a second call from writing each record to
        // both traces.
        if (traceHandler != null) {
            rootLogger.removeHandler(traceHandler);
            traceHandler.close();
        }
        // Earlier writers are closed and dropped, so messages go only to the new files.
        closeMessageWriter();
        // An existing directory is used as is; failing to create a missing one is an error.
        if (!logDirectory.isDirectory() && !logDirectory.mkdirs()) {
            throw new IOException("Unable to create the log directory " + logDirectory);
        }
        traceFile = new File(logDirectory, traceFileName);
        // Appends to an existing trace, and each record is flushed at once so the file is complete
        // up to the last record.
        traceHandler = new StreamHandler(new FileOutputStream(traceFile, true), new SimpleFormatter()) {
            @Override
            public synchronized void publish(LogRecord record) {
                super.publish(record);
                flush();
            }
        };
        // With console handlers removed, logging reaches only the trace; the user sees progress
        // through standard output instead.
        for (Handler handler : rootLogger.getHandlers()) {
            if (handler instanceof ConsoleHandler) {
                rootLogger.removeHandler(handler);
            }
        }
        rootLogger.addHandler(traceHandler);
        // Both writers append and flush on every println, so each message line reaches the file at
        // once.
        messageWriters.add(new PrintWriter(new FileWriter(new File(logDirectory, outFileName), true), true));
        if (messageFileName != null) {
            messageWriters.add(new PrintWriter(new FileWriter(new File(logDirectory, messageFileName), true), true));
        }
        // Logged after the handler is added, so the line lands in the new trace.
        logger.log(Level.INFO, "Trace file: " + traceFile);
    }

    public static synchronized File getTraceFile() {
        return traceFile;
    }

    /**
     * Records in the trace the alert log of the database at hand, for whoever reads the trace.
     */
    public static void setDBAlertLog(File alertLog) {
        // Goes only through the logger, so it is in the trace and not in the message files.
        logger.log(Level.INFO, "Database alert log: " + alertLog);
    }

    /**
     * Writes the message line to the message writers.
     */
    public static synchronized void message(String line) {
        // With no writers, as before initialize or after closeMessageWriter, nothing is written.
        for (PrintWriter writer : messageWriters) {
            writer.println(line);
        }
    }

    /**
     * Closes the message writers; later messages are only shown.
     */
    public static synchronized void closeMessageWriter() {
        for (PrintWriter writer : messageWriters) {
            writer.close();
        }
        messageWriters.clear();
    }
}
