package oracle.assistants.dbca.action;

import java.util.List;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.dbca.util.StorageCustomizationHelper;
import oracle.install.commons.flow.DefaultAction;

/**
 * Flow action for the identification of the database: its names and, on a cluster, its
 * instances.
 */
public class DBIdentificationAction extends DefaultAction {

    /**
     * Derives the cluster settings of the database from its identification: its instance names
     * (see {@link StorageCustomizationHelper#getInstanceNames}) and, for the n-th instance, the
     * init parameters instance_number and thread n; cluster_database is set.
     * @throws AssistantException when neither instance names nor nodes are known
     */
    public static void updateRACConfiguration(DBSettings dbSettings) throws AssistantException {
        List<String> instanceNames = StorageCustomizationHelper.getInstanceNames(dbSettings);
        // The cluster settings must already exist; they receive the names in the order the helper
        // returns them.
        dbSettings.getRacDBSettings().setInstanceNames(instanceNames.toArray(new String[0]));
        InitParamCollection initParams = dbSettings.getInitParamCollection();
        initParams.setInitParam("cluster_database", "true");
        // Numbers follow the list order starting at 1: the third name gets instance_number 3 and
        // thread 3, so reordering the names renumbers the instances.
        for (int i = 0; i < instanceNames.size(); i++) {
            initParams.setInitParam("instance_number", instanceNames.get(i), String.valueOf(i + 1));
            initParams.setInitParam("thread", instanceNames.get(i), String.valueOf(i + 1));
        }
    }
}
