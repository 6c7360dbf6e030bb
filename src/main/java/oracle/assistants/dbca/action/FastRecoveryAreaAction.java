package oracle.assistants.dbca.action;

import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.install.commons.flow.DefaultAction;

/**
 * Flow action for the fast recovery area of the database.
 */
public class FastRecoveryAreaAction extends DefaultAction {

    /**
     * Places the control file copy that belongs in the fast recovery area according to the
     * recovery area settings.
     */
    public void updateControlFileAttribute(DBConfigToolSettings dbConfigToolSettings) {
        throw new UnsupportedOperationException("control files in the fast recovery area (RENAME_DB)");
    }
}
