package oracle.assistants.dbca.action;

import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.install.commons.flow.DefaultAction;

/**
 * Flow action for the network configuration of the database.
 */
public class NetworkConfigAction extends DefaultAction {

    /**
     * Chooses the listeners the database registers with: those its local_listener parameter
     * names, or none when listener registration is skipped, which leaves that parameter out.
     */
    public void updateListenersToRegister(DBConfigToolSettings dbConfigToolSettings) {
        DBConfigSettings dbConfigSettings = dbConfigToolSettings.getDbConfigSettings();
        InitParamSettings localListener =
            dbConfigSettings.getDbSettings().getInitParamCollection().getInitParam("local_listener");
        // local_listener is left out only when registration is skipped. Otherwise its include flag
        // is not touched, so a parameter left out earlier stays out.
        if (localListener != null && dbConfigSettings.getConfigPreferenceSettings().isSkipListenerRegistration()) {
            localListener.setInclude(false);
        }
    }
}
