package oracle.assistants.dbca.driver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.base.util.AssistantLogHandler;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.lib.crs.CRSInfo;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.assistants.common.util.WalletUtil;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.assistants.dbca.resource.DBCAErrorCode;
import oracle.assistants.dbca.util.DBCAConstants;
import oracle.assistants.dbca.util.DBCAHome;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.util.NotExistsException;
import oracle.install.commons.base.driver.common.SetupDriverException;
import oracle.install.commons.util.Application;
import oracle.install.commons.util.StringUtils;
import oracle.install.commons.util.UIType;
import oracle.sysman.assistants.util.InventoryUtil;
import oracle.sysman.assistants.util.hasi.HADatabaseUtils;

/**
 * The driver's work on its settings and environment: log locations, startup checks and the
 * storage location rules applied before the jobs are prepared.
 */
public class DBConfigDriverHelper {

    private static Logger logger = Logger.getLogger(DBConfigDriverHelper.class.getName());

    private static final String DB_RECOVERY_FILE_DEST = "db_recovery_file_dest";

    /** Init parameters that hold storage locations. */
    private static final String[] STORAGE_INIT_PARAM_PREFIXES = {
        "db_create_file_dest", "db_create_online_log_dest_", DB_RECOVERY_FILE_DEST, "control_files",
        "log_archive_dest"
    };

    /**
     * The log directory of the run: $ORACLE_BASE/cfgtoollogs/dbca, with a folder for the database
     * once its unique name is known.
     */
    public static File constructLogDirectory() {
        // The setup bean must be a DBConfigToolSettings, or the cast throws ClassCastException.
        return constructLogDirectory((DBConfigToolSettings)DBConfigDriver.getInstance().getSetupBean());
    }

    private static File constructLogDirectory(DBConfigToolSettings dbConfigToolSettings) {
        // When ORACLE_BASE is unset, the parent is null and File resolves "cfgtoollogs/dbca"
        // against the working directory.
        File logDirectory = new File(DBCAHome.getInstance().getOracleBase(),
                                     "cfgtoollogs" + File.separator + "dbca");
        DBConfigSettings dbConfigSettings = dbConfigToolSettings.getDbConfigSettings();
        if (dbConfigSettings != null && dbConfigSettings.getDbSettings() != null) {
            String dbUniqueName = dbConfigSettings.getDbSettings().getDBUniqueName();
            // A null or empty unique name keeps the shared dbca folder. The per-database folder is
            // used only once the name is set.
            if (dbUniqueName != null && !dbUniqueName.isEmpty()) {
                logDirectory = new File(logDirectory, dbUniqueName);
            }
        }
        return logDirectory;
    }

    /**
     * Tells the grid infrastructure management database: one run from a grid home on the
     * management database, by its global name or as the source database.
     */
    public static boolean isMGMTDB(String oracleHome, String gdbName, String sourceDB) {
        // The && stops at the first false, so the management database lookups run only for a grid
        // home.
        return InventoryUtil.isCRSHome(oracleHome) &&
               (HADatabaseUtils.isGridMgmtDB(gdbName) || HADatabaseUtils.isGridMgmtDB(sourceDB));
    }

    /**
     * Takes the database passwords from the credentials wallet that the settings name.
     */
    public static void processDBCredentialsWallet(DBConfigToolSettings dbConfigToolSettings,
                                                  DBConfigSettings dbConfigSettings,
                                                  DBSettings dbSettings) throws SetupDriverException {
        String walletLocation = dbConfigSettings.getDbCredentialsWalletLocation();
        Map<String, String> entries;
        try {
            entries = WalletUtil.getEntries(DBCAHome.getInstance().getHome(), walletLocation,
                                            dbConfigSettings.getDbCredentialsWalletPassword());
        } catch (AssistantException e) {
            // The wallet location and the cause's text go into the error, so the user sees which
            // wallet failed.
            throw new SetupDriverException(DBCAErrorCode.WALLET_READ_ERR, walletLocation, e.getMessage());
        }
        // Each password whose type names a wallet entry is taken from the wallet.
        for (PasswordType passwordType : PasswordType.values()) {
            String password = entries.get(passwordType.name());
            if (password != null) {
                // Only the password type is logged, never its value.
                logger.log(Level.INFO, "Password " + passwordType + " taken from the wallet");
                dbSettings.setPassword(passwordType, password);
            }
        }
    }

    /**
     * On a cluster with hub and leaf nodes, a database is configured from a hub node only.
     * @throws SetupDriverException when the local node is not a hub node, or the clusterware
     *         cannot tell
     */
    public static void validateHubNodeForFlexCluster() throws SetupDriverException {
        CRSInfo crsInfo = CRSInfo.getInstance();
        try {
            // On a cluster without hub and leaf nodes, no check is made. Node names are compared
            // ignoring case.
            if (crsInfo.isBigCluster()) {
                String localNode = crsInfo.getLocalNode();
                List<String> hubNodes = crsInfo.getAccessibleHubNodes();
                if (!StringUtils.containsIgnoreCase(hubNodes, localNode)) {
                    throw new SetupDriverException(DBCAErrorCode.LOCAL_NODE_NOT_HUB_NODE_ERR, localNode);
                }
            }
        } catch (AssistantException e) {
            throw new SetupDriverException(e.getMessage(), e);
        }
    }

    /**
     * The grid infrastructure management database is deleted from the node it runs on.
     */
    public static void validateLocalNodeForGIMgmtDBDeletion(String sourceDB) throws SetupDriverException {
        String localNode = CRSInfo.getInstance().getLocalNode();
        try {
            // A null local instance name means the database has no instance on this node. The
            // empty string fills the {2} slot of the message.
            if (new HADatabaseUtils(sourceDB).getLocalInstanceName() == null) {
                throw new SetupDriverException(DBCAErrorCode.MGMTDB_NOT_ON_LOCAL_NODE_ERR, sourceDB, localNode, "");
            }
        } catch (SoftwareModuleException | NotExistsException e) {
            throw new SetupDriverException(DBCAErrorCode.MGMTDB_NOT_ON_LOCAL_NODE_ERR, sourceDB, localNode, e.getMessage());
        }
    }

    /**
     * Removes the trailing {DB_UNIQUE_NAME} folder from the fast recovery area location, since the
     * database's folder is made under it, and sets db_recovery_file_dest to that location: for
     * example "/u01/fra/{DB_UNIQUE_NAME}" gives "/u01/fra".
     */
    public static void updateDBRecoveryFileDestInitparam(DBSettings dbSettings) throws AssistantException {
        String fraLocation = dbSettings.getFraLocation();
        if (fraLocation == null || fraLocation.isEmpty()) {
            return;
        }
        // The last occurrence is used. An index of 0 leaves the location alone, because there is
        // no separator before the variable to drop.
        int index = fraLocation.lastIndexOf(DBStorageLocationHelper.DB_UNIQUE_NAME_VAR);
        if (index > 0) {
            // index - 1 also drops the separator before the variable, and anything after the
            // variable is cut off too: "/u01/fra/{DB_UNIQUE_NAME}/x" gives "/u01/fra".
            fraLocation = fraLocation.substring(0, index - 1);
            dbSettings.setFraLocation(fraLocation);
        }
        // The parameter is set even when the location had no variable.
        logger.log(Level.INFO, "Setting " + DB_RECOVERY_FILE_DEST + " to " + fraLocation);
        dbSettings.getInitParamCollection().setInitParam(DB_RECOVERY_FILE_DEST, fraLocation);
    }

    /**
     * Puts the database unique name in upper case in place of the {DB_UNIQUE_NAME} variable in the
     * database file, recovery area and redo log locations and in the init parameters that hold
     * storage locations.
     */
    public static void updateStorageLocationWithUppercaseDBUniqueName(DBConfigToolSettings dbConfigToolSettings) throws AssistantException {
        DBSettings dbSettings = dbConfigToolSettings.getDbConfigSettings().getDbSettings();
        // The unique name must be set; a null name throws NullPointerException here.
        String dbUniqueName = dbSettings.getDBUniqueName().toUpperCase();
        DBStorageLocationHelper locationHelper = DBStorageLocationHelper.getInstance();
        dbSettings.setDbFileLocation(locationHelper.replaceDBUniqueNameVar(dbSettings.getDbFileLocation(), dbUniqueName));
        dbSettings.setFraLocation(locationHelper.replaceDBUniqueNameVar(dbSettings.getFraLocation(), dbUniqueName));
        dbSettings.setRedoLogFileLocation(locationHelper.replaceDBUniqueNameVar(dbSettings.getRedoLogFileLocation(),
                                                                                dbUniqueName));
        for (Map.Entry<String, List<InitParamSettings>> entry :
             dbSettings.getInitParamCollection().getInitParams().entrySet()) {
            // Names are matched by prefix, so numbered parameters such as log_archive_dest_2 are
            // included. Values are replaced in place in the settings' own objects.
            if (isStorageInitParam(entry.getKey())) {
                for (InitParamSettings initParam : entry.getValue()) {
                    initParam.setValue(locationHelper.replaceDBUniqueNameVar(initParam.getValue(), dbUniqueName));
                }
            }
        }
    }

    private static boolean isStorageInitParam(String initParamName) {
        for (String prefix : STORAGE_INIT_PARAM_PREFIXES) {
            // The prefixes are all lower case, so lower-casing the name makes the match
            // case-insensitive.
            if (initParamName.toLowerCase().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Moves the trace, output and message files of the run into the log directory of the
     * database the settings name, unless they are there already.
     * @throws SetupDriverException when the files cannot be created there
     */
    public static void constructLogAndMessageFile(DBConfigToolSettings dbConfigToolSettings) throws SetupDriverException {
        File logDirectory = constructLogDirectory(dbConfigToolSettings);
        File traceFile = AssistantLogHandler.getTraceFile();
        // Already logging into this directory: returning keeps a repeat call from initializing the
        // log handler again.
        if (traceFile != null && logDirectory.equals(traceFile.getParentFile())) {
            return;
        }
        logger.log(Level.INFO, "Continuing the log files in " + logDirectory);
        DBConfigDriver driver = (DBConfigDriver)DBConfigDriver.getInstance();
        try {
            AssistantLogHandler.initialize(logDirectory, driver.constructLogFileName(), driver.constructOutFileName(),
                                           driver.constructMessageFileName());
        } catch (IOException e) {
            throw new SetupDriverException("Unable to create the log files in " + logDirectory + ": " +
                                           e.getMessage(), e);
        }
    }

    /**
     * Tells whether to go on with the operation. A silent run has no one to confirm a warning
     * and goes on; otherwise the user is asked on the console, and only "yes" goes on.
     */
    public static boolean showWarningForDBOperations(DBConfigToolSettings dbConfigToolSettings) {
        // A run without a UI has no one to answer the prompt, so it always goes on.
        if (Application.getInstance().getUIType() == UIType.NONE) {
            return true;
        }
        System.out.print(Application.getInstance().getResource(DBCAConstants.STRING_RESOURCE).getString(
            "CONFIRM_OPERATION", "Do you want to continue with the operation {0}? (yes/no): ",
            dbConfigToolSettings.getDBOperationType()));
        System.out.flush();
        try {
            String answer = new BufferedReader(new InputStreamReader(System.in)).readLine();
            // End of input counts as no. Case and surrounding spaces are ignored, but only the
            // full word "yes" goes on, so "y" stops.
            return answer != null && answer.trim().equalsIgnoreCase("yes");
        } catch (IOException e) {
            logger.log(Level.WARNING, "Could not read the answer from standard input", e);
            // An unreadable answer counts as no.
            return false;
        }
    }
}
