package oracle.assistants.dbca.action;

import java.util.ArrayList;
import java.util.List;

import oracle.assistants.common.bean.RACDBSettings;
import oracle.assistants.common.lib.crs.CRSInfo;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.install.commons.flow.DefaultAction;
import oracle.install.commons.flow.FlowContext;

/**
 * Flow action for the nodes of a cluster database.
 */
public class NodeUpdateAction extends DefaultAction {

    /**
     * Puts the local node first among the nodes of the cluster database, so that the first
     * instance, which the assistant connects to, runs where the assistant does.
     */
    @Override
    public void execute(FlowContext flowContext) {
        // Only a cluster database has a node list to reorder, and the settings chain is read
        // without null checks.
        RACDBSettings racDBSettings =
            flowContext.getBean(DBConfigToolSettings.class).getDbConfigSettings().getDbSettings().getRacDBSettings();
        // The copy means the bean's list changes only through setRacNodesList below.
        List<String> nodes = new ArrayList<String>(racDBSettings.getRacNodesList());
        String localNode = CRSInfo.getInstance().getLocalNode();
        // Removes the first match only. When the local node is not listed, the settings are left
        // as they were. Example: [n2, n1, n3] with local n1 becomes [n1, n2, n3].
        if (nodes.remove(localNode)) {
            nodes.add(0, localNode);
            racDBSettings.setRacNodesList(nodes);
        }
    }
}
