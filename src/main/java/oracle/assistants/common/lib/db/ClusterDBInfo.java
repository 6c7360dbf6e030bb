package oracle.assistants.common.lib.db;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.util.NotExistsException;
import oracle.sysman.assistants.util.hasi.HADatabaseUtils;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * A cluster database, with instances on several nodes, as the clusterware has it registered.
 * Made by {@link DBInfoFactory}.
 */
public class ClusterDBInfo extends DBInfo {
    private static Logger logger = Logger.getLogger(ClusterDBInfo.class.getName());

    private final String dbUniqueName;

    protected ClusterDBInfo(StepSQLInterface sqlEngine, String dbUniqueName) {
        super(sqlEngine);
        this.dbUniqueName = dbUniqueName;
    }

    /**
     * @return the names of the instances configured for the database; none when the clusterware
     *         cannot tell
     */
    public List<String> getInstanceNames() {
        List<String> instanceNames = new ArrayList<String>();
        for (String[] instance : getInstances()) {
            // A new lookup on each call; nothing is cached, so the list follows the clusterware's
            // current configuration.
            instanceNames.add(instance[0]);
        }
        return instanceNames;
    }

    /**
     * @return the node the instance is configured on, or null for an instance the database does
     *         not have
     */
    public String getNodeNameFromInstanceName(String instanceName) {
        for (String[] instance : getInstances()) {
            // Instance names are compared ignoring case.
            if (instance[0].equalsIgnoreCase(instanceName)) {
                return instance[1];
            }
        }
        return null;
    }

    /**
     * @return the instances with their nodes, from the "instances" line (instance@node pairs) of
     *         the database's configuration
     */
    private List<String[]> getInstances() {
        List<String[]> instances = new ArrayList<String[]>();
        try {
            for (String instance : new HADatabaseUtils(dbUniqueName).getConfig().getList("instances")) {
                // Each item must contain "@", as getNodeNameFromInstanceName reads the second
                // part.
                instances.add(instance.split("@"));
            }
        } catch (SoftwareModuleException | NotExistsException e) {
            // The failure is only logged; callers get an empty list, and a lookup gives null.
            logger.log(Level.WARNING, "Unable to get the instances of " + dbUniqueName, e);
        }
        return instances;
    }
}
