package oracle.assistants.dbca.action;

import oracle.install.commons.flow.DefaultAction;
import oracle.install.commons.flow.FlowContext;

/**
 * Flow action for the nodes of a cluster database.
 */
public class NodeUpdateAction extends DefaultAction {

    /**
     * Brings the nodes of the cluster database, and what depends on them, up to date.
     */
    @Override
    public void execute(FlowContext flowContext) {
        throw new UnsupportedOperationException("nodes of a cluster database (RENAME_DB on RAC)");
    }
}
