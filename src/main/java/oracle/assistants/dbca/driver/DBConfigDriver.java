/*
 * Configures a database from the command line or a wizard. main reads -help and -responseFile and
 * passes the response file to the inherited run method. load builds fresh settings beans,
 * registers bean-store listeners, sets path variables and then creates or updates the shared Host,
 * wiring listeners for alert-log changes, silent-mode progress and shutdown. executeStartupTasks
 * and validateOracleHomeCompatibility adjust and check those settings. prepareJob rewrites storage
 * locations and init parameter values, maps the beans for the chosen operation and gathers the
 * prepared jobs into one CompositeJob, while getFlowActions and setup decide which steps run. All
 * of these read the beans that load creates.
 */
package oracle.assistants.dbca.driver;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.BeanUpdator;
import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.base.bean.VariableCollection;
import oracle.assistants.common.base.driver.AssistantConfigDriver;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.base.util.AssistantAdvisor;
import oracle.assistants.common.base.util.AssistantLogHandler;
import oracle.assistants.common.base.util.InitParamCollectionUtil;
import oracle.assistants.common.base.util.VariableCollectionUtil;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.util.OracleHomeUtil;
import oracle.assistants.common.util.PreferenceHelper;
import oracle.assistants.dbca.action.InstanceMgmtAction;
import oracle.assistants.dbca.action.PrepareAdvConfigOptionsAction;
import oracle.assistants.dbca.action.RenameDatabaseAction;
import oracle.assistants.dbca.bean.ConfigPreferenceSettings;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.assistants.dbca.bean.TemplateConfigSettings;
import oracle.assistants.dbca.bean.enums.DBOperationType;
import oracle.assistants.dbca.bean.enums.TemplateCreationType;
import oracle.assistants.dbca.resource.DBCACLIHelpResourceBundle;
import oracle.assistants.dbca.resource.DBCAErrorCode;
import oracle.assistants.dbca.util.DBCAConstants;
import oracle.assistants.dbca.util.DBCAHome;
import oracle.assistants.dbca.util.OldBeanLogger;
import oracle.install.commons.base.driver.common.SetupDriverException;
import oracle.install.commons.flow.DefaultAction;
import oracle.install.commons.util.Application;
import oracle.install.commons.util.ApplicationEvent;
import oracle.install.commons.util.ApplicationListener;
import oracle.install.commons.util.DefaultStatusMessage;
import oracle.install.commons.util.UIType;
import oracle.install.commons.util.exception.ExceptionManager;
import oracle.install.commons.util.progress.CompositeJob;
import oracle.install.commons.util.progress.Job;
import oracle.sysman.assistants.dbca.backend.CommandLineArguments;
import oracle.sysman.assistants.dbca.backend.DBCAPropertyChangeSupport;
import oracle.sysman.assistants.dbca.backend.Host;
import oracle.sysman.assistants.dbca.backend.InvalidCmdLineArgException;
import oracle.sysman.assistants.dbca.backend.SilentHost;
import oracle.sysman.assistants.dbca.wizard.InteractiveHost;
import oracle.sysman.assistants.util.InstallUtils;
import oracle.sysman.assistants.util.InventoryUtil;
import oracle.sysman.assistants.util.StepContextEvent;
import oracle.sysman.assistants.util.StepContextEventListener;
import oracle.sysman.assistants.util.asm.ASMUtils;

/**
 * Holds its state in the inherited setupBean, which is a DBConfigToolSettings, and uses the Host
 * and DBCAHome singletons that load and setHost prepare.
 */
public class DBConfigDriver extends AssistantConfigDriver<DBConfigToolSettings> {
    private static Logger logger =
            Logger.getLogger(DBConfigDriver.class.getName());
    /**
     * Each %s in these three formats is filled with getSessionTimeStamp(), so a stamp S yields
     * trace.log_S, silent.log_S and dbca_S.out.
     */
    private static String LOG_FILE_NAME_FORMAT = "trace.log_%s";
    private static String MESSAGE_FILE_NAME_FORMAT = "silent.log_%s";
    private static String OUT_FILE_NAME_FORMAT = "dbca_%s.out";
    /**
     * printHelp strips this 32-character prefix from each help key, so a key
     * application.commandline.cmdhelp.X is printed as -X.
     */
    private static String HELP_KEY_PREFIX = "application.commandline.cmdhelp.";
    /**
     * Starts the tool: "-help" prints the commands and options; otherwise the driver runs with
     * the settings of "-responseFile", and a failed run exits with status 1.
     */
    public static void main(String[] args) {
        // Application.create must run first, because setHost and the shutdown below reach the same
        // instance through Application.getInstance().
        List<String> arguments = Application.create(args).getArguments();
        // With -help no driver is built, and main returns without calling System.exit.
        if (arguments.contains("-help")) {
            printHelp();
            return;
        }
        // The response file is the argument after -responseFile. With arguments [-silent,
        // -responseFile, r.rsp] the index is 1, 2 < 3 holds, and File("r.rsp") is used. If the
        // flag is absent or is the last argument, run gets null.
        int index = arguments.indexOf("-responseFile");
        File responseFile = index >= 0 && index + 1 < arguments.size() ? new File(arguments.get(index + 1)) : null;
        int status = new DBConfigDriver().run(responseFile);
        // Shutting down before the exit fires the SHUTDOWN listener that setHost registered, which
        // closes the message writer.
        Application.getInstance().shutdown();
        System.exit(status);
    }

    private static void printHelp() {
        // Each row is a key and text pair, so row[0] must begin with HELP_KEY_PREFIX or substring
        // would cut the wrong characters.
        for (Object[] row : new DBCACLIHelpResourceBundle().getContents()) {
            System.out.println("    -" + ((String)row[0]).substring(HELP_KEY_PREFIX.length()) + " " + row[1]);
        }
    }

    /**
     * constructor.
     */
    public DBConfigDriver() {
        // load later replaces this bean's DbConfigSettings and VariableCollection with new
        // objects.
        setupBean = new DBConfigToolSettings();
    }
    /**
     * returns the DBConfigToolSettings object.
     * @return DBConfigToolSettings
     */
    @Override
    public DBConfigToolSettings getSetupBean() {
        return setupBean;
    }

    /**
     * Loads the DBConfigDriver object.
     * @throws SetupDriverException
     */
    @Override
    public void load() throws SetupDriverException {
        // DBCAHome is given the home before super.load runs and before the no-argument
        // DBCAHome.getInstance() calls later in this class read its home and base.
        DBCAHome.getInstance(getOracleHome());
        super.load();
        // A new DBConfigSettings with a new DBSettings is attached after super.load; the local
        // dbSettings reference is kept so its home can be set at the end of this method.
        this.setupBean.
                setDbConfigSettings(new DBConfigSettings());
        DBSettings dbSettings = new DBSettings();
        this.setupBean.
                getDbConfigSettings().setDbSettings(dbSettings);
        // The init parameter helper is bound to the collection of the new DBSettings, and its
        // listener is registered so bean-store events reach that collection.
        InitParamCollectionUtil iniParamUtil =
                InitParamCollectionUtil.
                getInstance(this.
                             setupBean.getDbConfigSettings().getDbSettings().
                             getInitParamCollection());
        BeanUpdator beanUpdator = BeanUpdator.getInstance();
        beanUpdator.addBeanStoreEventListener(iniParamUtil.
                                              getBeanStoreEventListener());
        this.setupBean.
                setVariableCollection(new VariableCollection());
        VariableCollectionUtil variableUtil = VariableCollectionUtil.getInstance();
        beanUpdator.
                addBeanStoreEventListener(VariableCollectionUtil.getInstance().
                                          getBeanStoreEventListener());
        // Three listeners end up on the BeanUpdator: the init parameter one, the variable one and
        // this one, which is bound to setupBean.
        DBCABeanStoreEventListener dbcaBeanStoreEventListener =
                DBCABeanStoreEventListener.getInstance(setupBean);
        beanUpdator.addBeanStoreEventListener(dbcaBeanStoreEventListener);
        // The home, base and base-home variables are set before updateInitParamsDefaultValues
        // runs.
        variableUtil.setOracleHomeVariable(getOracleHome());
        variableUtil.setOracleBaseVariable(DBCAHome.getInstance().getOracleBase());
        variableUtil.setOracleBaseHomeVariable(InstallUtils.getOraBaseHomeLocation(DBCAHome.getInstance().getHome()));
        iniParamUtil.updateInitParamsDefaultValues();
        dbSettings.setOracleHome(DBCAHome.getInstance().getHome());
        AssistantAdvisor.getInstance().setProgressString("DBCA_PROGRESS : ");
        // setHost runs last, after DBCAHome and the variables exist, because it reads the home
        // from DBCAHome.
        setHost();
    }

    private void setHost() {
        // The arguments are parsed again with validation off, and InvalidCmdLineArgException is
        // ignored, so bad arguments do not stop load.
        CommandLineArguments cmdArgs =
                new CommandLineArguments(Application.getInstance().
                        getArguments().toArray(new String[0]));
        //skip the command line arguments validation
        cmdArgs.setSkipCmdArgsValidation(true);
        try {
            cmdArgs.process();
        } catch (InvalidCmdLineArgException e) {
            //Ignore this exception.
        }
        // The Host singleton is built only once. Later calls keep the existing host and only
        // replace its command line arguments.
        if (Host.getInstance() == null) {
            Host instance = null;
            String oracleHome = DBCAHome.getInstance().getHome();
            // UIType.NONE selects a SilentHost, which is initialized here. Any other UI type gets
            // the InteractiveHost instance.
            if (Application.getInstance().getUIType() == UIType.NONE) {
                instance = new SilentHost(oracleHome, cmdArgs, false);
                instance.initialize();
            }
            else {
                instance = InteractiveHost.getInstance(oracleHome, cmdArgs, false);
            }
            Host.setInstance(instance);
        } else {
            Host.getInstance().setCommandLineArguments(cmdArgs);
        }
        Host.getInstance().getMessageHandler().setUseMessageAdvisor(true);
        // Only ALERT_LOG_UPDATED is handled: the host's new alert log location is logged and
        // handed to AssistantLogHandler. Other event types are ignored.
        Host.getInstance().addStepContextEventListener(new StepContextEventListener() {
            @Override
            public void update(StepContextEvent e) {
                switch (e.getType()) {
                case ALERT_LOG_UPDATED:
                    String alertLog =
                            Host.getInstance().getAlertLogLocation();
                    logger.log(Level.INFO, "Alert log updated to:" +
                               alertLog);
                    AssistantLogHandler.setDBAlertLog(new File(alertLog));
                    break;
                default:
                    break;
                }
            }
        });
        //in silent mode, forward progress updates to the advisor
        if (Host.getInstance() instanceof SilentHost) {
            // The listener is added only for a SilentHost, so interactive runs do not forward
            // progress to the advisor.
            DBCAPropertyChangeSupport.getInstance().addPropertyChangeListener("oracle.assistants.dbca.progressUpdatedEvent",new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    int  progress=(Integer) evt.getNewValue();
                     //Meaning we reached to the end of DBCA operation, however we could not 	get a chance for success message, so this is due to exception
                    if(progress>=100 && Host.getInstance().getMessageHandler().getExitStatus()==1){
                        String message =
                                Application.getInstance().getResource(DBCAConstants.STRING_RESOURCE).getString("OPERATION_FAILED",
                                                                                                               "DBCA Operation failed.*");
                        //Update the advisor to advice an error
                        ExceptionManager.getInstance()
                                .getErrMsgHandler()
                                .adviceMessage("Generic",
                                               new DefaultStatusMessage(Level.SEVERE,
                                                                               message));
                    } else {
                        AssistantAdvisor.getInstance().setProgress(progress);
                    }

                }
            });

        }
        //close the message writer on shutdown
        Application.getInstance().addApplicationListener(new ApplicationListener() {
            @Override
            public void update(ApplicationEvent e) {
                // Only the SHUTDOWN event closes the message writer, so the main method's shutdown
                // call and the shutdown in setup both reach it.
                if(e.getType()==ApplicationEvent.Type.SHUTDOWN){
                    AssistantLogHandler.closeMessageWriter();
                }
            }
        });
    }
    /**
     * return log directory.
     * @return File
     */
    public File constructLogDirectory() {
        // Delegates to DBConfigDriverHelper.
        return DBConfigDriverHelper.constructLogDirectory();
    }
    protected String constructLogFileName(){
        String logFileName = String.format(LOG_FILE_NAME_FORMAT,getSessionTimeStamp());
        return logFileName;
    }
    protected String constructOutFileName(){
        String outFileName = String.format(OUT_FILE_NAME_FORMAT,getSessionTimeStamp());
        return outFileName;
    }
    /**
     * Returns null when a UI is in use, so only silent runs get a silent.log_S name.
     */
    protected String constructMessageFileName(){
        //construct message file only for silent mode
        if (Application.getInstance().getUIType() == UIType.NONE) {
            String messageFileName = String.format(MESSAGE_FILE_NAME_FORMAT,getSessionTimeStamp());
            return messageFileName;
        }
        return null;
    }
    /**
     * runs the startup tasks.
     * @throws SetupDriverException
     */
    public void executeStartupTasks() throws SetupDriverException {
        DBCAHome dbcaHome = DBCAHome.getInstance();
        DBConfigSettings dbConfigSettings= getSetupBean().getDbConfigSettings();
        DBSettings dbSettings = dbConfigSettings.getDbSettings();
        // A null global database name or source database is passed as an empty string to isMGMTDB.
        String gdbName = dbSettings.getGdbName();
        boolean isMgmtDB = DBConfigDriverHelper.isMGMTDB(dbcaHome.getHome(), (gdbName != null? gdbName: ""),
        		dbSettings.getSourceDB() != null? dbSettings.getSourceDB():"");
        ConfigPreferenceSettings configPreferenceSettings = dbConfigSettings.getConfigPreferenceSettings();
        configPreferenceSettings.setMgmtDB(isMgmtDB);
        // A management database is always configured with DBConfigType.SI, whatever type the
        // settings held.
        if(configPreferenceSettings.isMgmtDB()){
            dbSettings.setDbConfigType(DBConfigType.SI);
        }
        //replace variables in the character set names
        String charSet = dbSettings.getCharacterSettings().getCharacterSet();
        String nationalCharSet = dbSettings.getCharacterSettings().getNationalCharacterSet();
        if (charSet != null) {
            try {
                dbSettings.getCharacterSettings().setCharacterSet(VariableCollectionUtil.getInstance().replaceVariables(charSet));
            } catch (AssistantException e) {
                logger.log(Level.WARNING, e.getMessage());
            }
        }

        if (nationalCharSet != null) {
            try {
                dbSettings.getCharacterSettings().setNationalCharacterSet(VariableCollectionUtil.getInstance().replaceVariables(nationalCharSet));
            } catch (AssistantException e) {
                logger.log(Level.WARNING, e.getMessage());
            }
        }
        //validate oracle home compatability
        validateOracleHomeCompatibility();
        OracleHomeUtil.getInstance().initOptions(dbcaHome);
        // Passwords come from the wallet only when isUseWalletForDBCredentials is true.
        if(dbConfigSettings.isUseWalletForDBCredentials()) {
	        //process the wallet , to get the passwords.
	        DBConfigDriverHelper.processDBCredentialsWallet(
	        		getSetupBean(),dbConfigSettings ,
	        		dbSettings);
        }
    }
    /**
     * this method will validate the oracle home compatability.
     * @throws SetupDriverException
     */
    public void validateOracleHomeCompatibility() throws SetupDriverException {
        DBConfigSettings dbConfigSettings =
            getSetupBean().getDbConfigSettings();
        ConfigPreferenceSettings configPreferenceSettings = dbConfigSettings.getConfigPreferenceSettings();
        
        // The hub-node check for a flex cluster runs only when HA registration is required.
        if (dbConfigSettings.isHaRegistrationRequired()) {
            //check if the local node of flex cluster is a hub or not
            DBConfigDriverHelper.validateHubNodeForFlexCluster();
        } 
        DBCAHome dbcaHome = DBCAHome.getInstance();
        // In a CRS home the tool runs only if the system property
        // oracle.assistant.dbca.skipGridHomeCheck is "true" or the preference asks to skip the
        // check. Otherwise DBCA_NOTSUPPORTED_IN_GRID_HOME_ERR is thrown.
        if (InventoryUtil.isCRSHome(dbcaHome.getHome())) {
    		if (Boolean.getBoolean("oracle.assistant.dbca.skipGridHomeCheck") 
    				|| configPreferenceSettings.isSkipGIHomecheck()) {            	
                logger.log(Level.WARNING, "skip grid home check property is specified");
                DBSettings dbSettings = dbConfigSettings.getDbSettings();
                // Under the skip, a DELETE_DATABASE operation also validates the local node for
                // the source database, passing an empty string if the source database is null.
                if(getSetupBean().getDBOperationType() == DBOperationType.DELETE_DATABASE) {
                    DBConfigDriverHelper.validateLocalNodeForGIMgmtDBDeletion(
                            (dbSettings.getSourceDB() !=null? dbSettings.getSourceDB() : ""));
                }
    			
    		}
           	else {            		
                throw new SetupDriverException(DBCAErrorCode.DBCA_NOTSUPPORTED_IN_GRID_HOME_ERR);
            }
        }

    }
    /**
     * Prepare Job for Database Configuration.
     * @return CompositeJob
     * @throws SetupDriverException
     */
    protected CompositeJob prepareJob() throws SetupDriverException {
        DBConfigToolSettings dbConfigToolSettings = getSetupBean();
        CompositeJob compositeJob = new CompositeJob();
        DBConfigSettings dbConfigSettings =
            dbConfigToolSettings.getDbConfigSettings();
        DBSettings dbSettings = dbConfigSettings.getDbSettings();
        InitParamCollection initParamCollection =
            dbSettings.getInitParamCollection();
        // This flag is true only for MANAGE_TEMPLATE with CREATE_TEMPLATE_FROM_TEMPLATE. It turns
        // off the init parameter loop below, both variable replacement and the template suffix,
        // but not the redo log suffix.
        boolean skipVarReplacement = false;
        
        if (dbConfigToolSettings.getDBOperationType() ==
            DBOperationType.MANAGE_TEMPLATE) {
            TemplateConfigSettings templateConfigSettings =
                dbConfigSettings.getTemplateConfigSettings();
            if (templateConfigSettings != null &&
                templateConfigSettings.getTemplateCreationType() ==
                TemplateCreationType.CREATE_TEMPLATE_FROM_TEMPLATE) {
                skipVarReplacement = true;
            }
        }

        //removing the DBUNIQUENAME variable from dbfileslocation

        DBOperationType dbOperationType= dbConfigToolSettings.getDBOperationType();
        // For CREATE_DB or RENAME_DB with OMF, the file location is cut before its last
        // {DB_UNIQUE_NAME}, and the character before it is dropped too. For example,
        // "+DATA/{DB_UNIQUE_NAME}" has index 6 and becomes "+DATA". A placeholder at index 0
        // leaves the value unchanged.
        if(((dbOperationType == DBOperationType.CREATE_DB) ||(dbOperationType == DBOperationType.RENAME_DB)) && dbSettings.isUseOMF()){
        String dbLocation=dbSettings.getDbFileLocation();
        if(dbLocation != null && !dbLocation.isEmpty() && dbLocation.contains("{DB_UNIQUE_NAME}")){
            int index=dbLocation.lastIndexOf("{DB_UNIQUE_NAME}");
            if(index > 0){
            dbSettings.setDbFileLocation(dbLocation.substring(0, index-1));
            }
          }
        }
            //Remove the {DB_UNIQUENAME} from FRA location
            if(dbSettings.isConfigFRA()){
                try{
                    logger.log(Level.INFO," remove the DBUNIQUENAME  from FRA location");
                    DBConfigDriverHelper.updateDBRecoveryFileDestInitparam(dbSettings);
                }catch(AssistantException e){
                    logger.log(Level.SEVERE,"AssistantException occured. unable to remove the DBUNIQUENAME folder : cause:" + e.getMessage());
                    ExceptionManager.handle(e);
                }
            }

            //use the uppercase db unique name in storage locations when the property is set
            if(Boolean.valueOf(PreferenceHelper.getProperty("oracle.assistant.useDbUniquenameInUppercase")) &&
                (dbConfigToolSettings.getDBOperationType() == DBOperationType.CREATE_DB ||
                dbConfigToolSettings.getDBOperationType()==DBOperationType.DUPLICATE_DB ||
                dbConfigToolSettings.getDBOperationType()==DBOperationType.RENAME_DB ||
                dbConfigToolSettings.getDBOperationType()==DBOperationType.SNAPSHOT_DB ||
                (dbConfigToolSettings.getDBOperationType() == DBOperationType.CONFIGURE_DATABASE && dbConfigSettings.isMoveDatabaseFiles()))){
                try{
                    logger.log(Level.INFO,"Property :oracle.assistant.useDbUniquenameInUppercase value is true, updating the storage location with Uppercase Uniquename");
                    DBConfigDriverHelper.updateStorageLocationWithUppercaseDBUniqueName(dbConfigToolSettings);
                }catch(AssistantException e){
                    logger.log(Level.SEVERE,"AssistantException occured. unable to replace update storage location with uppercaseDBUNIQUENAME : cause:" + e.getMessage());
                    ExceptionManager.handle(e);
                }
            }

        // Maps a storage path to a template name. A path is suffixed below only when this map
        // holds an entry for it.
        Map<String, String> diskGroupTemplateMappings = dbSettings.getDiskGroupTemplateMappings();
        if (null != initParamCollection &&
            null != initParamCollection.getInitParams() && !skipVarReplacement) {
            Map<String, List<InitParamSettings>> initParams =
                initParamCollection.getInitParams();
            for (String initParamName : initParams.keySet()) {
                List<InitParamSettings> initParamList =
                    initParams.get(initParamName);
                // Only included parameters get variable replacement. If replacement fails, a
                // warning is logged and the old value stays. Parameters that are not included
                // still go through the template check.
                for (InitParamSettings initParam : initParamList) {
                    //need to do variable substitution for the user created ones.
                    if (initParam.isInclude()) {
                        try {
                            String value =
                                VariableCollectionUtil.getInstance().replaceVariables(initParam.getValue());
                            initParam.setValueAndInclude(value,
                                                         initParam.isInclude());
                        } catch (AssistantException e) {
                            logger.log(Level.WARNING,
                                       "unable to replace variable for value:" +
                                       initParam.getValue() + " cause:" +
                                       e.getMessage());
                        }
                    }
                    // An ASM value of an archive destination, online log destination,
                    // db_create_file_dest or db_recovery_file_dest that has a mapping becomes
                    // value(template). For example, v mapped to t becomes "v(t)".
                    if (diskGroupTemplateMappings != null &&
                        ASMUtils.isASMPath(initParam.getValue()) &&
                        (initParamName.startsWith("log_archive_dest_") ||
                         initParamName.startsWith("log_archive_dest") ||
                         initParamName.startsWith("db_create_online_log_dest_") ||
                         initParamName.equals("db_create_file_dest") ||
                         initParamName.equals("db_recovery_file_dest")) &&
                        diskGroupTemplateMappings.get(initParam.getValue()) !=
                        null) {
                            initParam.setValue(initParam.getValue() + "(" +
                                                diskGroupTemplateMappings.get(initParam.getValue()) +
                                                ")");
                            logger.log(Level.INFO,
                                       "Init param: " + initParamName +
                                       " value with ASM template: " +
                                       initParam.getValue());
                    }
                }
            }
        }
        if (diskGroupTemplateMappings != null) {
            String redoLogFileLocation = dbSettings.getRedoLogFileLocation();
            // The redo log location gets the same value(template) suffix when it is an ASM path
            // with a mapping.
            if (ASMUtils.isASMPath(redoLogFileLocation) &&
                diskGroupTemplateMappings.get(redoLogFileLocation) != null) {
                dbSettings.setRedoLogFileLocation(redoLogFileLocation + "(" +
                                                  diskGroupTemplateMappings.get(redoLogFileLocation)
                                                  + ")");
                logger.log(Level.INFO,
                           "Redo log file location with ASM template: " +
                           dbSettings.getRedoLogFileLocation());
            }
        }
        //tell the host the trace file name
        if (dbConfigToolSettings != null && dbConfigToolSettings.getDBOperationType() == DBOperationType.DUPLICATE_DB) {
            Host.getInstance().setLogFileName(AssistantLogHandler.getTraceFile().toString());
        }
        //here we will initialize the log handelr and message file label
        DBConfigDriverHelper.constructLogAndMessageFile(dbConfigToolSettings);
        //we will map old beans to new bean for the operation.
        BeanMapper beanMapper =
            BeanMapperFactory.getBeanMapper(dbConfigToolSettings.getDBOperationType());
        beanMapper.mapBeans(dbConfigToolSettings);
        //log old beans unless the hidden property says to skip
        if (!(Boolean.getBoolean("oracle.assistant.dbca.skipOldBeanLogging"))) {
            OldBeanLogger.logOldBeans(Host.getInstance());
        }
        // DBInfo instances are disposed of before the jobs are prepared.
        DBInfoFactory.disposeDBInfoInstances();
        List<CompositeJob> jobs =
            DBCAJobHelper.getInstance().prepareJobs(dbConfigToolSettings);
        // The prepared jobs are added to the composite in the order the helper returns them.
        for (Job job : jobs) {
            compositeJob.add(job);
        }
        return compositeJob;
    }
    
    @Override
    protected List<DefaultAction> getFlowActions() throws SetupDriverException {
        // With no operation type, help is printed and a SetupDriverException ends the flow.
        if (getSetupBean().getDBOperationType() == null) {
            printHelp();
            throw new SetupDriverException("No operation is given.");
        }
        // Each operation gets its own flow actions, and MANAGE_INSTANCE runs instance management
        // before preparing options. Any operation not listed gets an empty list.
        switch (getSetupBean().getDBOperationType()) {
        case RENAME_DB:
            return List.of(new RenameDatabaseAction());
        case CREATE_DB:
            return List.of(new PrepareAdvConfigOptionsAction());
        case MANAGE_INSTANCE:
            return List.of(new InstanceMgmtAction(), new PrepareAdvConfigOptionsAction());
        default:
            return List.of();
        }
    }

    @Override
    protected Object[] getFlowBeans() {
        // The flow gets the tool settings and its DbConfigSettings.
        return new Object[] {getSetupBean(), getSetupBean().getDbConfigSettings()};
    }

    @Override
    public void setup() throws SetupDriverException{
    	DBConfigToolSettings dbConfigToolSettings = getSetupBean();
    	// If the user declines the warning, no steps run and the application shuts down, which
    	// fires the SHUTDOWN listener that closes the message writer.
    	if(DBConfigDriverHelper.showWarningForDBOperations(dbConfigToolSettings)){
    		super.setup();
    	}else{
    		logger.log(Level.INFO,"Not excuting the steps as user chose not to continue");
    		Application application = Application.getInstance();
    		application.shutdown();
    	}
    }

}
