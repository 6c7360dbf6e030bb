package oracle.sysman.assistants.util.hasi;

import java.util.Map;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.database.DatabaseOptionalArgs;
import oracle.cluster.database.DatabaseType;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;

/**
 * The clusterware resource of one database.
 */
public class HADatabaseUtils {
    private static final String CLUSTER_JOB = "cluster rename (RENAME_DB on RAC/SIHA)";

    /** The unique name of the grid infrastructure management repository database. */
    private static final String GRID_MGMT_DB_NAME = "_mgmtdb";

    private final String dbUniqueName;

    public HADatabaseUtils(String dbUniqueName) {
        this.dbUniqueName = dbUniqueName;
    }

    /**
     * Tells the grid infrastructure management repository database by its unique name, "_mgmtdb"
     * (without case).
     */
    public static boolean isGridMgmtDB(String dbUniqueName) {
        return GRID_MGMT_DB_NAME.equalsIgnoreCase(dbUniqueName);
    }

    /**
     * Registers the database on a server pool.
     *
     * @param oracleHome the database home
     * @param args the optional resource arguments
     * @param serverPool the server pool
     * @param type the database type
     */
    public void create(String oracleHome, DatabaseOptionalArgs args, String serverPool, DatabaseType type)
        throws AlreadyExistsException, SoftwareModuleException {
        throw new UnsupportedOperationException(CLUSTER_JOB);
    }

    /**
     * Registers the database on nodes.
     *
     * @param oracleHome the database home
     * @param args the optional resource arguments
     * @param nodes the candidate nodes
     * @param type the database type
     */
    public void create(String oracleHome, DatabaseOptionalArgs args, String[] nodes, DatabaseType type)
        throws AlreadyExistsException, SoftwareModuleException {
        throw new UnsupportedOperationException(CLUSTER_JOB);
    }

    /**
     * Registers the database on server pools.
     *
     * @param oracleHome the database home
     * @param args the optional resource arguments
     * @param serverPools the server pools
     * @param isRAC whether the database is a cluster database
     */
    public void create(String oracleHome, DatabaseOptionalArgs args, String[] serverPools, boolean isRAC)
        throws AlreadyExistsException, SoftwareModuleException {
        throw new UnsupportedOperationException(CLUSTER_JOB);
    }

    /**
     * Registers the database on server pools, with environment variables for its resource.
     *
     * @param oracleHome the database home
     * @param args the optional resource arguments
     * @param serverPools the server pools
     * @param isRAC whether the database is a cluster database
     * @param env environment variables of the resource
     */
    public void create(String oracleHome, DatabaseOptionalArgs args, String[] serverPools, boolean isRAC,
                       Map<String, String> env) throws AlreadyExistsException, SoftwareModuleException {
        throw new UnsupportedOperationException(CLUSTER_JOB);
    }

    public void createMgmtDB(DatabaseOptionalArgs args) throws AlreadyExistsException, SoftwareModuleException {
        throw new UnsupportedOperationException(CLUSTER_JOB);
    }

    public void createService(String serviceName) throws AlreadyExistsException, SoftwareModuleException {
        throw new UnsupportedOperationException(CLUSTER_JOB);
    }

    public void disable() throws NotExistsException, SoftwareModuleException, AlreadyDisabledException {
        throw new UnsupportedOperationException(CLUSTER_JOB);
    }

    public boolean isEnabled() throws SoftwareModuleException, NotExistsException {
        throw new UnsupportedOperationException(CLUSTER_JOB);
    }

    /**
     * @return the instance of the database that runs on this node
     */
    public String getLocalInstanceName() throws SoftwareModuleException, NotExistsException {
        throw new UnsupportedOperationException(CLUSTER_JOB);
    }
}
