package oracle.assistants.dbca.action;

import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.install.commons.flow.DefaultAction;

/**
 * Flow action run once the listeners are chosen.
 */
public class PostListenerConfigAction extends DefaultAction {

    /**
     * Configures the database for the chosen listeners.
     */
    public void configureListeners(DBConfigToolSettings dbConfigToolSettings) {
        throw new UnsupportedOperationException("listeners of the renamed database (RENAME_DB)");
    }
}
