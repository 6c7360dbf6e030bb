package oracle.assistants.dbca.action;

import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.install.commons.flow.DefaultAction;

/**
 * Flow action for the network configuration of the database.
 */
public class NetworkConfigAction extends DefaultAction {

    /**
     * Chooses the listeners the database registers with.
     */
    public void updateListenersToRegister(DBConfigToolSettings dbConfigToolSettings) {
        throw new UnsupportedOperationException("listeners of the renamed database (RENAME_DB)");
    }
}
