package oracle.sysman.assistants.util.step;

import java.io.File;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.install.commons.util.progress.Job;
import oracle.install.commons.util.progress.JobExecutionException;
import oracle.sysman.assistants.dbca.backend.DBCAStepID;
import oracle.sysman.assistants.dbca.backend.Host;
import oracle.sysman.assistants.util.sqlEngine.PerlEngine;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;

/**
 * A step of an operation. As a job of the setup framework it runs with the {@link Host} as its
 * {@link StepContext}; a step may also call other steps with its own context. Each step has a
 * log file in the context's logging folder, a list of errors it ignores, and a number of
 * progress units that weighs it against the other steps of the run.
 */
public abstract class Step implements Job {

    private static Logger logger = Logger.getLogger(Step.class.getName());

    private final DBCAStepID stepID;
    private final String title;
    private final int progressUnit;
    /**
     * Starts empty, so no message is ignorable until setIgnorableErrors is called.
     */
    private Vector<String> ignorableErrors = new Vector<String>();
    private StepContext stepContext;
    /**
     * Counts calls of execute on this instance and is never reset; a step made anew starts again
     * at zero.
     */
    private int tryCount;

    /**
     * @param stepID id of the step
     * @param title what the step does, as the user sees it
     * @param progressUnit weight of the step in the progress of the run
     */
    protected Step(DBCAStepID stepID, String title, int progressUnit) {
        this.stepID = stepID;
        this.title = title;
        this.progressUnit = progressUnit;
    }

    /**
     * Does the work of the step.
     * @param stepContext what the step runs with
     * @throws StepExecutionException when the step fails
     */
    protected abstract void executeImpl(StepContext stepContext)
            throws StepExecutionException, InterruptedException;

    /**
     * @return file name of the step's log in the logging folder, e.g. "PrepareStep.log"
     */
    public abstract String getStepLogFileName();

    /**
     * Runs the step with the host as its context. A failed step sets the exit status of the run
     * to 1.
     * @throws JobExecutionException when the step fails or is interrupted
     */
    @Override
    public void run() throws JobExecutionException {
        Host host = Host.getInstance();
        try {
            execute(host);
        } catch (StepExecutionException e) {
            // Any failed step marks the whole run as failed with exit status 1, not just this
            // step.
            host.getMessageHandler().setExitStatus(1);
            throw new JobExecutionException(title + ": " + e.getMessage(), e);
        } catch (InterruptedException e) {
            host.getMessageHandler().setExitStatus(1);
            // Catching InterruptedException clears the thread's interrupt flag; setting it again
            // lets callers further up still see the interrupt.
            Thread.currentThread().interrupt();
            throw new JobExecutionException(title + ": interrupted", e);
        }
    }

    /**
     * Runs the step; each run counts as one more try ({@link #getTryCount()}).
     * @param stepContext what the step runs with
     */
    public void execute(StepContext stepContext) throws StepExecutionException, InterruptedException {
        // Stored before executeImpl so getStepLogFile uses this run's context; calling
        // getStepLogFile before any execute fails on the null context.
        this.stepContext = stepContext;
        // Counted before the work starts, so a try that throws still counts; the first run is try
        // 1.
        tryCount++;
        logger.log(Level.INFO, "Running step " + stepID + " (" + title + "), try " + tryCount);
        executeImpl(stepContext);
        // Logged only when executeImpl returns normally.
        logger.log(Level.INFO, "Step " + stepID + " done");
    }

    /**
     * Runs another step with the given context as part of this one, then makes this step the
     * listener of the context's errors again.
     * @param step the step to run
     * @param stepContext the context to run it with
     * @param progressShare how many of this step's progress units the called step stands for
     */
    protected void callStep(Step step, StepContext stepContext, int progressShare)
            throws StepExecutionException, InterruptedException {
        // progressShare is only logged here; it changes no progress count.
        logger.log(Level.INFO, "Step " + stepID + " calls step " + step.getStepID() + " for "
                   + progressShare + " of its " + progressUnit + " progress units");
        step.execute(stepContext);
        // The called step may have set itself as listener; this restores this step's ignorable
        // errors. It is skipped when the called step throws.
        stepContext.getStepErrorHandler().setErrorListener(this);
    }

    /**
     * Runs a SQL script in all containers of the database with catcon.pl, spooling into the
     * step's log.
     * @param stepContext gives the engine
     * @param logDirectory folder for catcon.pl's logs
     * @param logBaseName base name of those logs, e.g. "catclust"
     * @param processes number of catcon.pl processes
     * @param script path of the SQL script
     */
    protected void executeScriptUsingPerlEngine(StepContext stepContext, String logDirectory,
                                                String logBaseName, int processes, String script)
            throws IOException, SQLFatalErrorException, InterruptedException {
        PerlEngine perlEngine = stepContext.createPerlEngine();
        // Set before the script runs so this step's ignorable errors apply to it.
        perlEngine.setSQLErrorHandler(stepContext.getStepErrorHandler());
        perlEngine.setSpool(getStepLogFile(), true);
        perlEngine.executeScript(logDirectory, logBaseName, processes, script);
    }

    /**
     * @return path of the step's log: the context's logging folder and
     *         {@link #getStepLogFileName()}
     */
    protected String getStepLogFile() {
        return stepContext.getLoggingFolder() + File.separator + getStepLogFileName();
    }

    /**
     * @param ignorableErrors error codes or texts (e.g. "ORA-12712") that do not fail the
     *        step when an error message contains one of them
     */
    protected void setIgnorableErrors(Vector<String> ignorableErrors) {
        // Replaces the whole list; null makes isIgnorableError throw NullPointerException.
        this.ignorableErrors = ignorableErrors;
    }

    /**
     * @param errorText an error message
     * @return true when the message contains one of the step's ignorable errors
     */
    public boolean isIgnorableError(String errorText) {
        for (String ignorableError : ignorableErrors) {
            // A substring match, so the code also matches inside longer messages; a null errorText
            // throws once the list is not empty.
            if (errorText.contains(ignorableError)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return how many times the step has been run, this run included
     */
    protected int getTryCount() {
        return tryCount;
    }

    public DBCAStepID getStepID() {
        return stepID;
    }

    public String getTitle() {
        return title;
    }

    public int getProgressUnit() {
        return progressUnit;
    }
}
