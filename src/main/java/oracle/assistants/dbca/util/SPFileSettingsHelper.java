package oracle.assistants.dbca.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.StorageType;
import oracle.assistants.common.resource.AssistantErrorCode;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.assistants.dbca.driver.DBConfigDriver;
import oracle.sysman.assistants.util.InstanceEntryManipulator;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * Creates the server parameter file of a database.
 */
public class SPFileSettingsHelper {

    private static Logger logger = Logger.getLogger(SPFileSettingsHelper.class.getName());

    private static SPFileSettingsHelper instance;

    private SPFileSettingsHelper() {
    }

    public static synchronized SPFileSettingsHelper getInstance() {
        if (instance == null) {
            instance = new SPFileSettingsHelper();
        }
        return instance;
    }

    /**
     * Creates the spfile from the pfile through the started instance. On a file system the
     * spfile's folder is made first; a disk group location is left to the database. The init
     * file of each instance of a cluster database, in the dbs folder of this home, then points to
     * the spfile, SPFILE='<spfile>', so that the clusterware starts the instances with it.
     */
    public void createSPFile(String spFileLocation, String pFileLocation, StorageType storageType,
                             StepSQLInterface sqlInterface) throws AssistantException, InterruptedException {
        // On ASM the location is in a disk group, so there is no local folder to make.
        if (storageType != StorageType.ASM) {
            File spFileFolder = new File(spFileLocation).getParentFile();
            // The parent is null when the location has no folder part; a folder that already
            // exists is kept.
            if (spFileFolder != null && !spFileFolder.isDirectory() && !spFileFolder.mkdirs()) {
                throw new AssistantException(AssistantErrorCode.DIRECTORY_CREATION_FAILED_ERR, spFileFolder.getPath());
            }
        }
        String sql = "create spfile='" + spFileLocation + "' from pfile='" + pFileLocation + "'";
        logger.info("Creating the spfile: " + sql);
        try {
            sqlInterface.executeSql(sql);
        } catch (SQLFatalErrorException e) {
            // A fatal SQL error stops the step before any init file is written.
            throw new AssistantException(AssistantErrorCode.SQL_EXECUTION_FAILED_ERR, e.getMessage());
        }
        // The database type comes from the driver's setup bean, not from the arguments.
        DBSettings dbSettings =
            ((DBConfigToolSettings) DBConfigDriver.getInstance().getSetupBean()).getDbConfigSettings().getDbSettings();
        // A null config type also counts as a cluster here.
        if (dbSettings.getDbConfigType() != DBConfigType.SI) {
            InstanceEntryManipulator instanceEntries = new InstanceEntryManipulator(DBCAHome.getInstance().getHome());
            for (String instance : dbSettings.getRacDBSettings().getInstanceNames()) {
                String initFile = instanceEntries.getIFileName(instance);
                try {
                    // Each init file is replaced by this single line. A failed write stops the
                    // loop, and files already written keep the new line.
                    Files.writeString(Path.of(initFile), "SPFILE='" + spFileLocation + "'" + System.lineSeparator());
                } catch (IOException e) {
                    throw new AssistantException(AssistantErrorCode.INIT_PARAM_FILE_CREATION_FAILED_ERR, initFile, e.getMessage());
                }
            }
        }
    }
}
