package oracle.assistants.dbca.action;

import oracle.assistants.common.bean.MemorySettings;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.install.commons.flow.DefaultAction;

/**
 * Flow action for the configuration parameters of the database, such as its memory.
 */
public class ConfigurationParamsAction extends DefaultAction {

    /**
     * Fills in the default memory parameters of the database.
     */
    public void updateMemorySettings(MemorySettings memorySettings, DBConfigSettings dbConfigSettings) {
        throw new UnsupportedOperationException("memory parameters of the renamed database (RENAME_DB)");
    }
}
