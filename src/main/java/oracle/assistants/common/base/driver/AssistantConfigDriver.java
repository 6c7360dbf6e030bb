package oracle.assistants.common.base.driver;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.BeanUpdator;
import oracle.assistants.common.base.util.AssistantLogHandler;
import oracle.install.commons.base.driver.common.SetupDriverException;
import oracle.install.commons.flow.DefaultAction;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.FlowControl;
import oracle.install.commons.util.exception.ExceptionManager;
import oracle.install.commons.util.progress.CompositeJob;
import oracle.install.commons.util.progress.JobExecutionException;

/**
 * Base of an assistant's driver: it holds the setup bean, starts the run's log files on load, and
 * on setup runs the job that the assistant prepares. The driver last created is the one that
 * getInstance returns.
 * @param <T> the type of the setup bean
 */
public abstract class AssistantConfigDriver<T> {
    private static Logger logger = Logger.getLogger(AssistantConfigDriver.class.getName());
    private static final String ORACLE_HOME = "ORACLE_HOME";
    private static final String SESSION_TIME_STAMP_FORMAT = "yyyy-MM-dd_HH-mm-ss";
    /**
     * Set by every constructor call, so a newer driver replaces an older one here.
     */
    private static AssistantConfigDriver<?> instance;

    protected T setupBean;
    /**
     * Fixed when the driver is created, so every file named from it in one run shares the same
     * stamp.
     */
    private String sessionTimeStamp = new SimpleDateFormat(SESSION_TIME_STAMP_FORMAT).format(new Date());

    protected AssistantConfigDriver() {
        instance = this;
    }

    public static AssistantConfigDriver<?> getInstance() {
        return instance;
    }

    public T getSetupBean() {
        return setupBean;
    }

    /**
     * Returns the Oracle home: the system property ORACLE_HOME, else the environment variable.
     * @throws SetupDriverException when neither is set
     */
    public String getOracleHome() throws SetupDriverException {
        // The system property wins even when set to an empty string; that case is then rejected
        // below, not replaced by the environment value.
        String oracleHome = System.getProperty(ORACLE_HOME, System.getenv(ORACLE_HOME));
        if (oracleHome == null || oracleHome.isEmpty()) {
            throw new SetupDriverException("ORACLE_HOME is not set");
        }
        return oracleHome;
    }

    /**
     * Returns the time the driver was created, for the names of the run's files.
     */
    protected String getSessionTimeStamp() {
        return sessionTimeStamp;
    }

    /**
     * Starts the trace, output and message files in the log directory.
     * @throws SetupDriverException when they cannot be created
     */
    public void load() throws SetupDriverException {
        // Computed before the try so the error message can name the directory.
        File logDirectory = constructLogDirectory();
        try {
            // A second load closes the earlier files and continues in the new ones.
            AssistantLogHandler.initialize(logDirectory, constructLogFileName(), constructOutFileName(),
                                           constructMessageFileName());
        } catch (IOException e) {
            throw new SetupDriverException("Unable to create the log files in " + logDirectory + ": " +
                                           e.getMessage(), e);
        }
    }

    /**
     * Prepares the job and runs it.
     * @throws SetupDriverException when the preparation or the job fails
     */
    public void setup() throws SetupDriverException {
        // A failure while preparing passes up unlogged; only a failure of the job itself is logged
        // here.
        CompositeJob job = prepareJob();
        try {
            job.run();
        } catch (JobExecutionException e) {
            logger.log(Level.SEVERE, "Job failed", e);
            throw new SetupDriverException(e.getMessage(), e);
        }
    }

    /**
     * Runs the assistant as the setup framework does: load, the response file stored onto the
     * setup bean, the startup tasks, the flow actions, then setup.
     * @param responseFile the settings to store, or null for none
     * @return the exit status: 0, or 1 when a part of the run fails
     */
    public int run(File responseFile) {
        try {
            load();
            // With no response file the setup bean keeps what it already holds, and the store
            // listeners are not told.
            if (responseFile != null) {
                // The store tells the bean-store listeners before the startup tasks run.
                BeanUpdator.getInstance().store(responseFile, setupBean);
            }
            executeStartupTasks();
            // One context serves all actions, so a stop set by any action is seen right after it.
            FlowContext flowContext = new FlowContext(new FlowControl(), getFlowBeans());
            for (DefaultAction action : getFlowActions()) {
                // The flow enters the action's state, leaves it, then asks for the route out.
                action.initialize(flowContext);
                action.execute(flowContext);
                action.transition(flowContext);
                // Checked after each action; once the flow is stopped, the remaining actions and
                // setup are skipped.
                if (flowContext.getFlowControl().isStopped()) {
                    throw new SetupDriverException(action.getClass().getSimpleName() + " stopped the flow");
                }
            }
            setup();
            return 0;
        } catch (SetupDriverException | IOException e) {
            ExceptionManager.report(e);
            return 1;
        }
    }

    /**
     * Runs after the response file is stored and before the flow actions.
     */
    public abstract void executeStartupTasks() throws SetupDriverException;

    /**
     * Returns the flow actions of the run's operation, in flow order.
     * @throws SetupDriverException when the settings give no operation
     */
    protected abstract List<DefaultAction> getFlowActions() throws SetupDriverException;

    /**
     * Returns the beans that the flow actions work on.
     */
    protected abstract Object[] getFlowBeans();

    /**
     * Called from setup, which in run follows the last flow action.
     */
    protected abstract CompositeJob prepareJob() throws SetupDriverException;

    /**
     * The log handler creates this directory when it is missing.
     */
    public abstract File constructLogDirectory();

    protected abstract String constructLogFileName();

    /**
     * Appended to, and receives a copy of each message shown to the user.
     */
    protected abstract String constructOutFileName();

    /**
     * Returns the name of the message file, or null for none.
     */
    protected abstract String constructMessageFileName();
}
