/*
 * Returns early unless an instance is being added, then fills the name left open and checks it
 * against the existing instances. It fills instance_number and thread only where the settings lack
 * them. A duplicate name or a helper failure never throws out of execute. Instead, each becomes
 * advice through ExceptionManager, which may stop the flow.
 */
package oracle.assistants.dbca.action;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.InstanceMgmtSettings;
import oracle.assistants.common.bean.enums.InstanceMgmtType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.lib.db.ClusterDBInfo;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.util.DBCAHome;
import oracle.assistants.dbca.util.InstanceMgmtHelper;
import oracle.install.commons.flow.DefaultAction;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.validation.ValidationStatusMessage;
import oracle.install.commons.util.StatusMessages;
import oracle.install.commons.util.exception.Advice;
import oracle.install.commons.util.exception.ExceptionManager;

/**
 * Flow action of the instance to add to a cluster database, run before
 * {@link PrepareAdvConfigOptionsAction}: what the settings leave open is filled in through
 * {@link InstanceMgmtHelper}, the instance name from the database's instances, then, on the first
 * available node, the new instance's instance_number and thread init parameters.
 */
public class InstanceMgmtAction extends DefaultAction {
    private static Logger logger = Logger.getLogger(InstanceMgmtAction.class.getName());

    @Override
    public void execute(FlowContext flowContext) {
        DBConfigSettings dbConfigSettings = flowContext.getBean(DBConfigSettings.class);
        InstanceMgmtSettings instanceMgmtSettings = dbConfigSettings.getInstanceMgmtSettings();
        // Any other instance management type leaves the settings untouched.
        if (instanceMgmtSettings.getInstanceMgmtType() != InstanceMgmtType.ADD_INSTANCE) {
            return;
        }
        DBSettings dbSettings = dbConfigSettings.getDbSettings();
        String dbName = dbSettings.getDBUniqueName();
        InstanceMgmtHelper helper = InstanceMgmtHelper.getInstance();
        DBInfo dbInfo = DBInfoFactory.getDBInfo(DBCAHome.getInstance().getHome(), dbName);
        // A database that is not a ClusterDBInfo yields an empty list, so the default name and the
        // available nodes are chosen as if no instance existed.
        List<String> instanceNames =
            dbInfo instanceof ClusterDBInfo ? ((ClusterDBInfo)dbInfo).getInstanceNames() : List.of();
        String instanceName = instanceMgmtSettings.getInstanceName();
        // A name given in the settings is kept; a default is written back into the settings so
        // later steps see the same name.
        if (instanceName == null || instanceName.isEmpty()) {
            instanceName = helper.getDefaultInstanceName(instanceNames, dbName);
            instanceMgmtSettings.setInstanceName(instanceName);
        }
        StatusMessages<ValidationStatusMessage> messages =
            InstanceMgmtHelper.validateForDuplicateInstanceName(instanceName, dbInfo, dbName);
        // Only the first message is advised, and the parameters are not computed even if the
        // advice lets the flow go on.
        if (!messages.isEmpty()) {
            advise(messages.get(0), flowContext);
            return;
        }
        try {
            List<String> nodes = helper.getAvailableNodes(instanceNames, dbName);
            // With no available node, null is passed to calculateNewInstanceNumber and logged as
            // the node.
            String nodeName = nodes.isEmpty() ? null : nodes.get(0);
            InitParamCollection initParams = dbSettings.getInitParamCollection();
            // A value already set for this instance wins over a calculated one.
            if (initParams.getInitParam("instance_number", instanceName) == null) {
                initParams.setInitParam("instance_number", instanceName,
                                        String.valueOf(helper.calculateNewInstanceNumber(dbSettings, nodeName)));
            }
            if (initParams.getInitParam("thread", instanceName) == null) {
                initParams.setInitParam("thread", instanceName, String.valueOf(
                    helper.calculateNewThreadNumber(dbName, dbSettings.getSysDBAUserName(),
                                                    dbSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD))));
            }
            // Both lookups find a parameter here, as each was either present or set just above.
            logger.log(Level.INFO, "New instance " + instanceName + " on node " + nodeName + ": instance_number " +
                       initParams.getInitParam("instance_number", instanceName).getValue() + ", thread " +
                       initParams.getInitParam("thread", instanceName).getValue());
        } catch (AssistantException e) {
            // A failure of the helpers becomes a validation message instead of an exception.
            advise(new ValidationStatusMessage(e), flowContext);
        }
    }

    private static void advise(ValidationStatusMessage message, FlowContext flowContext) {
        // Any advice other than CONTINUE stops the flow; CONTINUE lets it carry on with the
        // settings as they stand.
        if (ExceptionManager.advise(message) != Advice.CONTINUE) {
            flowContext.getFlowControl().stop();
        }
    }
}
