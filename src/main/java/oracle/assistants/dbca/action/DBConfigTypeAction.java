package oracle.assistants.dbca.action;

import java.util.List;
import java.util.logging.Logger;

import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.install.commons.flow.DefaultAction;
import oracle.install.commons.flow.FlowContext;

/**
 * Flow action for the configuration type of the database: single instance or cluster.
 */
public class DBConfigTypeAction extends DefaultAction {

    private static Logger logger = Logger.getLogger(DBConfigTypeAction.class.getName());

    /**
     * A database whose type the settings leave open but which is given cluster nodes is a
     * cluster (RAC) database. Without nodes the type stays open.
     */
    @Override
    public void initialize(FlowContext flowContext) {
        DBSettings dbSettings = flowContext.getBean(DBConfigToolSettings.class).getDbConfigSettings().getDbSettings();
        // Only an open type is inferred; a type given in the settings is kept even when nodes are
        // listed.
        if (dbSettings.getDbConfigType() == null && dbSettings.getRacDBSettings() != null) {
            List<String> nodeList = dbSettings.getRacDBSettings().getRacNodesList();
            // An empty node list leaves the type open, just as a missing one does.
            if (nodeList != null && !nodeList.isEmpty()) {
                logger.info("Cluster nodes " + nodeList + " given, configuring a RAC database");
                dbSettings.setDbConfigType(DBConfigType.RAC);
            }
        }
    }

    /**
     * A cluster database is always registered with the clusterware; for a single instance
     * database the settings decide.
     */
    public void updateHARegistrationProperty(FlowContext flowContext) {
        DBConfigSettings dbConfigSettings = flowContext.getBean(DBConfigToolSettings.class).getDbConfigSettings();
        // Anything other than SI, including an open (null) type, is registered. The flag is only
        // ever set here, never cleared, so a single instance database keeps the value from its
        // settings.
        if (dbConfigSettings.getDbSettings().getDbConfigType() != DBConfigType.SI) {
            dbConfigSettings.setHaRegistrationRequired(true);
        }
    }
}
