package oracle.assistants.dbca.action;

import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.install.commons.flow.DefaultAction;

/**
 * Flow action run once the listeners are chosen.
 */
public class PostListenerConfigAction extends DefaultAction {

    /**
     * Configures the database for the chosen listeners. A single instance database registers
     * with its local listeners only, so remote_listener is left out.
     */
    public void configureListeners(DBConfigToolSettings dbConfigToolSettings) {
        DBSettings dbSettings = dbConfigToolSettings.getDbConfigSettings().getDbSettings();
        if (dbSettings.getDbConfigType() != DBConfigType.SI) {
            throw new UnsupportedOperationException("listeners of a cluster database (RENAME_DB on RAC)");
        }
        InitParamSettings remoteListener = dbSettings.getInitParamCollection().getInitParam("remote_listener");
        if (remoteListener != null) {
            remoteListener.setInclude(false);
        }
    }
}
