package oracle.assistants.dbca.action;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.install.commons.flow.DefaultAction;

/**
 * Flow action for the storage options of the database: storage type, file locations, Oracle
 * managed files and multiplexed control files and redo logs.
 */
public class DBStorageOptionsAction extends DefaultAction {

    /**
     * Brings the storage settings of the database in line with its chosen storage options.
     */
    public void updateDBStorageOptions(DBConfigSettings dbConfigSettings) {
        throw new UnsupportedOperationException("storage options of the renamed database (RENAME_DB)");
    }

    /**
     * With Oracle managed files or multiplexed control files the database names its control files
     * itself, so the control_files parameter is left out; otherwise it is kept.
     */
    public void updateControlFilesInitParam(boolean isOMF, boolean isMultiplexControlRedologs,
                                            InitParamCollection initParamCollection) {
        InitParamSettings controlFiles = initParamCollection.getInitParam("control_files");
        if (controlFiles != null) {
            controlFiles.setInclude(!isOMF && !isMultiplexControlRedologs);
        }
    }
}
