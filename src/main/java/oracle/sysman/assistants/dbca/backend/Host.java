package oracle.sysman.assistants.dbca.backend;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.assistants.dbca.util.DBCAHome;
import oracle.sysman.assistants.util.NetworkUtils;
import oracle.sysman.assistants.util.StepContextEvent;
import oracle.sysman.assistants.util.StepContextEventListener;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.DBStorageAttributes;
import oracle.sysman.assistants.util.attributes.InitParamAttributes;
import oracle.sysman.assistants.util.em.ManagementOptionBean;
import oracle.sysman.assistants.util.sqlEngine.PerlEngine;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * The older back end of the tool. One host per run ({@link #getInstance()}) holds the attributes
 * ("old beans") that the bean mappers set from the settings, the modes of the operation, the
 * command-line arguments, the message handler and the logging locations. Steps run with the
 * host as their {@link StepContext}.
 */
public abstract class Host implements StepContext {

    private static Logger logger = Logger.getLogger(Host.class.getName());

    /**
     * Set only through setInstance, because constructing a host does not register it. The field
     * has no synchronization, so set it before other threads read it.
     */
    private static Host instance;

    private final String oracleHome;
    private final boolean standalone;
    private CommandLineArguments commandLineArguments;
    /**
     * Copy-on-write, so fireStepContextEvent walks a snapshot. A listener added while events fire,
     * even from inside update, does not break the loop and is called from the next event on.
     */
    private final List<StepContextEventListener> stepContextEventListeners =
            new CopyOnWriteArrayList<StepContextEventListener>();

    private CommonAttributes commonAttributes;
    private InitParamAttributes initParamAttributes;
    private DBStorageAttributes dbStorageAttributes;
    private TemplateManager templateManager;
    private ConfigContext configContext;
    private MessageHandler messageHandler;
    private StepErrorHandler stepErrorHandler;

    private DBConfigToolSettings newSetupBean;
    private String logFileName;
    private String alertLogLocation;
    private int modes;
    private int currentMode;
    private int contextOperation;
    private int dataBaseConfType;
    private int policyType;
    private int storageType;
    private int serverGroupOperation;
    private boolean ops;
    private boolean isDBCentric;
    private boolean isHARunning;
    private boolean haRegistrationRequired;
    private boolean registerWithDirService;
    private boolean needSampleSchema;
    private boolean configureOLSOID;
    private boolean ofaInTemplate;
    private boolean passwordPromptForScriptGen;
    private String credUser;
    private String credPw;
    /**
     * Starts empty rather than null, so callers may iterate it before setNodeNames. setNodeNames
     * keeps the array it is given, not a copy.
     */
    private String[] nodeNames = new String[0];
    private String scriptsDestination;
    private String templateDirectory;
    private String templateName;
    private String templateDesc;
    private NetworkUtils networkUtil;
    private ManagementOptionBean managementOptionBean;

    /**
     * @param oracleHome the Oracle home the tool runs from
     * @param commandLineArguments the processed arguments of the tool
     * @param standalone true when the back end runs as its own program, false when a driver of
     *        the setup framework runs it
     */
    protected Host(String oracleHome, CommandLineArguments commandLineArguments, boolean standalone) {
        // The constructor leaves the attributes and handlers null; call initialize() before using
        // their getters.
        this.oracleHome = oracleHome;
        this.commandLineArguments = commandLineArguments;
        this.standalone = standalone;
    }

    /**
     * @return the host of the run, or null before one is set
     */
    public static Host getInstance() {
        return instance;
    }

    public static void setInstance(Host host) {
        // Replaces any earlier host without a check; null clears it.
        instance = host;
    }

    /**
     * Gives the host a fresh state: new attributes, template manager, configuration context,
     * message handler and step error handler.
     */
    public void initialize() {
        // Every call drops the previous objects. References that callers already hold keep
        // pointing at the old ones.
        commonAttributes = new CommonAttributes();
        initParamAttributes = new InitParamAttributes();
        dbStorageAttributes = new DBStorageAttributes();
        templateManager = new TemplateManager();
        configContext = new ConfigContext();
        messageHandler = new MessageHandler();
        stepErrorHandler = new StepErrorHandler();
    }

    /**
     * Readies the host for the steps of an operation: makes the logging folder and, when the
     * operation's database (its unique name and instance) is known, finds the alert log of the
     * database and tells the listeners ({@link StepContextEvent.Type#ALERT_LOG_UPDATED}).
     */
    public void prepareStep() {
        // Needs setLogFileName first. A null name, or one without a parent folder, ends in a
        // NullPointerException here.
        File loggingFolder = new File(getLoggingFolder());
        // An existing folder is not an error. A folder that cannot be made only draws a warning,
        // and the step goes on.
        if (!loggingFolder.isDirectory() && !loggingFolder.mkdirs()) {
            logger.log(Level.WARNING, "Could not create the logging folder " + loggingFolder);
        }
        // Without settings, or when a name below is missing, alertLogLocation keeps its previous
        // value and no event fires.
        if (newSetupBean != null) {
            DBSettings dbSettings = newSetupBean.getDbConfigSettings().getDbSettings();
            String instanceName = getInstanceName(dbSettings);
            // Both parts go into the path, and getAlertLog lowercases the unique name, which would
            // throw on null.
            if (dbSettings.getDBUniqueName() != null && instanceName != null) {
                alertLogLocation = getAlertLog(dbSettings, instanceName);
                logger.log(Level.INFO, "Alert log of the database: " + alertLogLocation);
                // Fired after the field is set, so a listener reading getAlertLogLocation sees the
                // new path.
                fireStepContextEvent(StepContextEvent.Type.ALERT_LOG_UPDATED);
            }
        }
    }

    /**
     * The alert log is <diagnostic_dest>/diag/rdbms/<db unique name in lower case>/<instance>/
     * trace/alert_<instance>.log; diagnostic_dest defaults to ORACLE_BASE.
     */
    private String getAlertLog(DBSettings dbSettings, String instanceName) {
        // ORACLE_BASE is the default. A diagnostic_dest that is set and not empty overrides it.
        String diagnosticDest = DBCAHome.getInstance().getOracleBase();
        InitParamSettings diagnosticDestParam =
                dbSettings.getInitParamCollection().getInitParam("diagnostic_dest");
        if (diagnosticDestParam != null && diagnosticDestParam.getValue() != null
                && !diagnosticDestParam.getValue().isEmpty()) {
            diagnosticDest = diagnosticDestParam.getValue();
        }
        // E.g. diagnostic_dest /u01/app/oracle, unique name ORCL_A and instance orcl1 give
        // /u01/app/oracle/diag/rdbms/orcl_a/orcl1/trace/alert_orcl1.log. Only the unique name is
        // lowercased; the instance keeps its case.
        return diagnosticDest + File.separator + "diag" + File.separator + "rdbms" + File.separator
                + dbSettings.getDBUniqueName().toLowerCase() + File.separator + instanceName
                + File.separator + "trace" + File.separator + "alert_" + instanceName + ".log";
    }

    /**
     * @return the SID of a single instance database, the first instance of a cluster database,
     *         or null when the settings name none
     */
    private String getInstanceName(DBSettings dbSettings) {
        // A missing config type counts as single instance.
        if (dbSettings.getDbConfigType() == null || dbSettings.getDbConfigType() == DBConfigType.SI) {
            return dbSettings.getSid();
        }
        // Any other type reads the RAC settings and takes the first instance, e.g. orcl1 of orcl1
        // and orcl2. No instances gives null, which makes prepareStep skip the alert log.
        String[] instanceNames = dbSettings.getRacDBSettings().getInstanceNames();
        return instanceNames != null && instanceNames.length > 0 ? instanceNames[0] : null;
    }

    public void addStepContextEventListener(StepContextEventListener listener) {
        stepContextEventListeners.add(listener);
    }

    /**
     * Listeners run on the calling thread in the order they were added. An exception from one
     * skips the rest and reaches the caller.
     */
    private void fireStepContextEvent(StepContextEvent.Type type) {
        StepContextEvent event = new StepContextEvent(this, type);
        for (StepContextEventListener listener : stepContextEventListeners) {
            listener.update(event);
        }
    }

    /**
     * Makes the generated scripts ask the user for the passwords instead of holding them.
     */
    public void addPasswordPromptForScriptGen() {
        logger.log(Level.INFO, "The generated scripts prompt for the passwords");
        // No method turns this flag back off.
        passwordPromptForScriptGen = true;
    }

    public boolean isPasswordPromptForScriptGen() {
        return passwordPromptForScriptGen;
    }

    /**
     * @return the folder of the trace file ({@link #setLogFileName}), which also holds the step
     *         logs
     */
    @Override
    public String getLoggingFolder() {
        // E.g. /tmp/logs/trace.log gives /tmp/logs, while a name without a folder gives null.
        return new File(logFileName).getParent();
    }

    /**
     * @return the SQL session on the instance of the operation's database ({@link
     *         #setNewSetupBean}), as SYS; the same session {@link DBInfoFactory} gives for it
     */
    public StepSQLInterface getStepSQLInterface() {
        // Needs setNewSetupBean first, or this throws NullPointerException. For a cluster database
        // the session is on the first instance, as getInstanceName picks it.
        DBSettings dbSettings = newSetupBean.getDbConfigSettings().getDbSettings();
        return DBInfoFactory.getDBInfo(oracleHome, getInstanceName(dbSettings), CommonAttributes.SYSDBA_USER_NAME,
                                       dbSettings.getPassword(PasswordType.SYS_PASSWORD)).getSQLStepInterface();
    }

    /**
     * @return a catcon.pl engine on the instance of the operation's database ({@link
     *         #setNewSetupBean}), connecting as SYS
     */
    @Override
    public PerlEngine createPerlEngine() {
        // Each call makes a new engine with the SYS password from the settings.
        DBSettings dbSettings = newSetupBean.getDbConfigSettings().getDbSettings();
        return new PerlEngine(oracleHome, getInstanceName(dbSettings), CommonAttributes.SYSDBA_USER_NAME,
                              dbSettings.getPassword(PasswordType.SYS_PASSWORD));
    }

    public String getOracleHome() {
        return oracleHome;
    }

    public boolean isStandalone() {
        return standalone;
    }

    public CommandLineArguments getCommandLineArguments() {
        return commandLineArguments;
    }

    public void setCommandLineArguments(CommandLineArguments commandLineArguments) {
        this.commandLineArguments = commandLineArguments;
    }

    public CommonAttributes getCommonAttributes() {
        return commonAttributes;
    }

    public InitParamAttributes getInitParamAttributes() {
        return initParamAttributes;
    }

    public DBStorageAttributes getDBStorageAttributes() {
        return dbStorageAttributes;
    }

    public TemplateManager getTemplateManager() {
        return templateManager;
    }

    public ConfigContext getConfigContext() {
        return configContext;
    }

    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    @Override
    public StepErrorHandler getStepErrorHandler() {
        return stepErrorHandler;
    }

    public DBConfigToolSettings getNewSetupBean() {
        return newSetupBean;
    }

    /**
     * @param newSetupBean the settings of the operation, as the setup framework holds them
     */
    public void setNewSetupBean(DBConfigToolSettings newSetupBean) {
        this.newSetupBean = newSetupBean;
    }

    public String getLogFileName() {
        return logFileName;
    }

    /**
     * @param logFileName path of the trace file of the run
     */
    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }

    /**
     * @return path of the alert log of the database, once {@link #prepareStep()} found it
     */
    public String getAlertLogLocation() {
        return alertLogLocation;
    }

    /**
     * @return the modes of the operation, a sum of mode bits: 1 create database, 2 generate
     *         scripts, 4 create template, 128 create from a clone template, 8388608 rename
     *         database
     */
    public int getModes() {
        return modes;
    }

    public void setModes(int modes) {
        this.modes = modes;
    }

    /**
     * Turns one mode bit on or off.
     * @param mode the mode bit, e.g. 2 for script generation
     * @param on true to turn it on
     */
    public void setMode(int mode, boolean on) {
        if (on) {
            // A mode value with several bits turns them all on; e.g. modes 1 and setMode(2, true)
            // give 3.
            modes |= mode;
        } else {
            // Clears only the given bits; e.g. modes 3 and setMode(2, false) give 1.
            modes &= ~mode;
        }
    }

    /**
     * @return the mode bit the running job works in
     */
    public int getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
    }

    public int getContextOperation() {
        return contextOperation;
    }

    public void setContextOperation(int contextOperation) {
        this.contextOperation = contextOperation;
    }

    /**
     * @return 0 single instance, 1 RAC, 2 RAC One Node
     */
    public int getDataBaseConfType() {
        return dataBaseConfType;
    }

    public void setDataBaseConfType(int dataBaseConfType) {
        this.dataBaseConfType = dataBaseConfType;
    }

    /**
     * @return 0 admin managed, 1 policy managed
     */
    public int getPolicyType() {
        return policyType;
    }

    public void setPolicyType(int policyType) {
        this.policyType = policyType;
    }

    /**
     * @return 0 file system, 1 ASM
     */
    public int getStorageType() {
        return storageType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    /**
     * @return 0 create new server pools, 1 admin managed ("Generic" pool), 2 use existing pools
     */
    public int getServerGroupOperation() {
        return serverGroupOperation;
    }

    public void setServerGroupOperation(int serverGroupOperation) {
        this.serverGroupOperation = serverGroupOperation;
    }

    public boolean isOPS() {
        return ops;
    }

    public void setOPS(boolean ops) {
        this.ops = ops;
    }

    public boolean isDBCentric() {
        return isDBCentric;
    }

    public void setIsDBCentric(boolean isDBCentric) {
        this.isDBCentric = isDBCentric;
    }

    public boolean isHARunning() {
        return isHARunning;
    }

    public void setIsHARunning(boolean isHARunning) {
        this.isHARunning = isHARunning;
    }

    public boolean isHARegistrationRequired() {
        return haRegistrationRequired;
    }

    public void setHARegistrationRequired(boolean haRegistrationRequired) {
        this.haRegistrationRequired = haRegistrationRequired;
    }

    public boolean isRegisterWithDirService() {
        return registerWithDirService;
    }

    public void setRegisterWithDirService(boolean registerWithDirService) {
        this.registerWithDirService = registerWithDirService;
    }

    public boolean isNeedSampleSchema() {
        return needSampleSchema;
    }

    public void setNeedSampleSchema(boolean needSampleSchema) {
        this.needSampleSchema = needSampleSchema;
    }

    public boolean isConfigureOLSOID() {
        return configureOLSOID;
    }

    public void setConfigureOLSOID(boolean configureOLSOID) {
        this.configureOLSOID = configureOLSOID;
    }

    public boolean isOFAInTemplate() {
        return ofaInTemplate;
    }

    public void setOFAInTemplate(boolean ofaInTemplate) {
        this.ofaInTemplate = ofaInTemplate;
    }

    public String getCredUser() {
        return credUser;
    }

    public void setCredUser(String credUser) {
        this.credUser = credUser;
    }

    public String getCredPw() {
        return credPw;
    }

    public void setCredPw(String credPw) {
        this.credPw = credPw;
    }

    public String[] getNodeNames() {
        return nodeNames;
    }

    public void setNodeNames(String[] nodeNames) {
        this.nodeNames = nodeNames;
    }

    public String getScriptsDestination() {
        return scriptsDestination;
    }

    public void setScriptsDestination(String scriptsDestination) {
        this.scriptsDestination = scriptsDestination;
    }

    public String getTemplateDirectory() {
        return templateDirectory;
    }

    public void setTemplateDirectory(String templateDirectory) {
        this.templateDirectory = templateDirectory;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateDesc() {
        return templateDesc;
    }

    public void setTemplateDesc(String templateDesc) {
        this.templateDesc = templateDesc;
    }

    public NetworkUtils getNetworkUtil() {
        return networkUtil;
    }

    public void setNetworkUtil(NetworkUtils networkUtil) {
        this.networkUtil = networkUtil;
    }

    public ManagementOptionBean getManagementOptionBean() {
        return managementOptionBean;
    }

    public void setManagementOptionBean(ManagementOptionBean managementOptionBean) {
        this.managementOptionBean = managementOptionBean;
    }
}
