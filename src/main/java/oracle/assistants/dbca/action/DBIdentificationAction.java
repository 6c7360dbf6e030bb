package oracle.assistants.dbca.action;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.DBSettings;
import oracle.install.commons.flow.DefaultAction;

/**
 * Flow action for the identification of the database: its names and, on a cluster, its
 * instances.
 */
public class DBIdentificationAction extends DefaultAction {

    /**
     * Derives the cluster settings of the database, such as its instance names, from its
     * identification.
     */
    public static void updateRACConfiguration(DBSettings dbSettings) throws AssistantException {
        throw new UnsupportedOperationException("identification of a cluster database (RENAME_DB on RAC)");
    }
}
