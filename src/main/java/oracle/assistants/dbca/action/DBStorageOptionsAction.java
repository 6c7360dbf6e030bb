package oracle.assistants.dbca.action;

import java.io.File;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.install.commons.flow.DefaultAction;

/**
 * Flow action for the storage options of the database: storage type, file locations, Oracle
 * managed files and multiplexed control files and redo logs.
 */
public class DBStorageOptionsAction extends DefaultAction {

    /**
     * Brings the init parameters of the database in line with its chosen storage options. With
     * Oracle managed files, db_create_file_dest is the datafile location without its database
     * unique name folder, which the database adds itself. Without a recovery area the recovery
     * area parameters are left out; with one of a given size, db_recovery_file_dest_size is set.
     */
    public void updateDBStorageOptions(DBConfigSettings dbConfigSettings) {
        DBSettings dbSettings = dbConfigSettings.getDbSettings();
        InitParamCollection initParamCollection = dbSettings.getInitParamCollection();
        if (dbSettings.isUseOMF()) {
            // The datafile location must be set whenever Oracle managed files are used.
            File location = new File(dbSettings.getDbFileLocation());
            // The last folder counts as the unique name folder when it is the unique name variable
            // itself or the unique name in any case. E.g. /u02/oradata/ORCL with unique name orcl
            // gives /u02/oradata.
            boolean named = location.getName().equals(DBStorageLocationHelper.DB_UNIQUE_NAME_VAR) ||
                            location.getName().equalsIgnoreCase(dbSettings.getDBUniqueName());
            // For a location made of that one folder alone, getParent gives null.
            initParamCollection.setInitParam("db_create_file_dest", named ? location.getParent() : location.getPath());
        }
        if (!dbSettings.isConfigFRA()) {
            // The parameters are left out rather than removed, so their settings keep their
            // values.
            for (String name : new String[] {"db_recovery_file_dest", "db_recovery_file_dest_size"}) {
                InitParamSettings initParam = initParamCollection.getInitParam(name);
                if (initParam != null) {
                    initParam.setInclude(false);
                }
            }
        } else if (dbSettings.getFRAFileSize() != null) {
            initParamCollection.setInitParam("db_recovery_file_dest_size",
                                             dbSettings.getFRAFileSize().getValueInMB() + "M");
        }
    }

    /**
     * With Oracle managed files or multiplexed control files the database names its control files
     * itself, so the control_files parameter is left out; otherwise it is kept.
     */
    public void updateControlFilesInitParam(boolean isOMF, boolean isMultiplexControlRedologs,
                                            InitParamCollection initParamCollection) {
        InitParamSettings controlFiles = initParamCollection.getInitParam("control_files");
        if (controlFiles != null) {
            // The parameter is included only when neither option applies. The flag is reset on
            // each call, so it follows the current choice in both directions.
            controlFiles.setInclude(!isOMF && !isMultiplexControlRedologs);
        }
    }
}
