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
     * with its local listeners only, so remote_listener is left out. The instances of a cluster
     * database register with the cluster's listeners (remote_listener) and get the local
     * listener of their node from the clusterware, so local_listener is left out.
     */
    public void configureListeners(DBConfigToolSettings dbConfigToolSettings) {
        DBSettings dbSettings = dbConfigToolSettings.getDbConfigSettings().getDbSettings();
        // A null configuration type counts as a cluster here.
        boolean isCluster = dbSettings.getDbConfigType() != DBConfigType.SI;
        InitParamSettings leftOut =
            dbSettings.getInitParamCollection().getInitParam(isCluster ? "local_listener" : "remote_listener");
        // The parameter may be missing from the collection, and then nothing is changed.
        if (leftOut != null) {
            // The parameter stays in the collection and is only marked as excluded.
            leftOut.setInclude(false);
        }
    }
}
