package oracle.assistants.dbca.util;

import oracle.assistants.dbca.bean.DBConfigSettings;

/**
 * Prepares the settings of a cluster database.
 */
public class PrepareRACBeansHelper {

    private static PrepareRACBeansHelper instance;

    private PrepareRACBeansHelper() {
    }

    public static synchronized PrepareRACBeansHelper getInstance() {
        if (instance == null) {
            instance = new PrepareRACBeansHelper();
        }
        return instance;
    }

    /**
     * Gives every instance of the cluster database its undo tablespace and redo log thread.
     */
    public void updateRACUndoRedoConfiguration(DBConfigSettings dbConfigSettings) {
        throw new UnsupportedOperationException("rename a cluster database (RENAME_DB)");
    }
}
