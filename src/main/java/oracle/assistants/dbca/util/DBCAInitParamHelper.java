package oracle.assistants.dbca.util;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.enums.BooleanType;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.storage.TablespaceSettings;
import oracle.assistants.dbca.bean.DBConfigSettings;

/**
 * Builds the init parameters of a database from its settings.
 */
public class DBCAInitParamHelper {

    private static Logger logger = Logger.getLogger(DBCAInitParamHelper.class.getName());
    private static final String UNDO_TABLESPACE = "undo_tablespace";

    /**
     * Rebuilds the init parameters of a new database from its final storage, undo, redo and
     * recovery area settings, by parameter name: the parameters of the settings, with
     * undo_tablespace (for each instance of a cluster database, with its instance_number and
     * thread, numbered in the order of the instances, and cluster_database), the recovery area
     * size (db_recovery_file_dest_size, in MB) and enable_pluggable_database for a container
     * database.
     * @throws AssistantException when the instances of a cluster database are not known
     */
    public static Map<String, List<InitParamSettings>> reconstructInitParams(DBConfigSettings dbConfigSettings) throws AssistantException {
        DBSettings dbSettings = dbConfigSettings.getDbSettings();
        // Called even for a single instance database. For a cluster database whose instances are
        // not known, this is where the exception is thrown.
        List<String> instanceNames = StorageCustomizationHelper.getInstanceNames(dbSettings);
        InitParamCollection initParams = new InitParamCollection();
        // Only the map is new: its lists are the same objects as in the settings.
        initParams.getInitParams().putAll(dbSettings.getInitParamCollection().getInitParams());
        List<TablespaceSettings> tablespaces = dbSettings.getStorageSettings().getTablespaceSettings();
        // A null configuration type is treated as single instance. Only the first undo tablespace
        // found is used.
        if (dbSettings.getDbConfigType() == null || dbSettings.getDbConfigType() == DBConfigType.SI) {
            for (TablespaceSettings tablespace : tablespaces) {
                if (tablespace.isUndo()) {
                    initParams.setInitParam(UNDO_TABLESPACE, tablespace.getId());
                    break;
                }
            }
        } else {
            // The database-wide undo_tablespace is dropped so that each instance sets its own
            // below.
            initParams.getInitParams().remove(UNDO_TABLESPACE);
            initParams.setInitParam("cluster_database", "true");
            for (int i = 0; i < instanceNames.size(); i++) {
                String sid = instanceNames.get(i);
                // Numbering follows the list order from 1: for instances [orcl1, orcl2],
                // instance_number and thread are 1 and 2.
                initParams.setInitParam("instance_number", sid, String.valueOf(i + 1));
                initParams.setInitParam("thread", sid, String.valueOf(i + 1));
                for (TablespaceSettings tablespace : tablespaces) {
                    // An instance with no undo tablespace named for it gets no undo_tablespace.
                    if (tablespace.isUndo() && sid.equals(tablespace.getInstanceName())) {
                        initParams.setInitParam(UNDO_TABLESPACE, sid, tablespace.getId());
                    }
                }
            }
        }
        if (dbSettings.isConfigFRA() && dbSettings.getFRAFileSize() != null) {
            initParams.setInitParam("db_recovery_file_dest_size", dbSettings.getFRAFileSize().getValueInMB() + "M");
        }
        // Only TRUE adds the parameter; a null or FALSE value adds nothing.
        if (dbConfigSettings.isCreateCDB() == BooleanType.TRUE) {
            initParams.setInitParam("enable_pluggable_database", "true");
        }
        for (Map.Entry<String, List<InitParamSettings>> entry : initParams.getInitParams().entrySet()) {
            for (InitParamSettings initParam : entry.getValue()) {
                // A parameter without a SID applies to all instances and is logged as "*".
                logger.log(Level.INFO, "Init parameter " + (initParam.getSid() == null ? "*" : initParam.getSid()) +
                           "." + entry.getKey() + "=" + initParam.getValue());
            }
        }
        return initParams.getInitParams();
    }
}
