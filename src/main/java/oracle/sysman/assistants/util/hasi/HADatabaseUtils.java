package oracle.sysman.assistants.util.hasi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.assistants.common.lib.crs.CRSCommand;
import oracle.assistants.common.lib.crs.CRSInfo;
import oracle.cluster.asm.DiskGroup;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.database.DatabaseException;
import oracle.cluster.database.DatabaseOptionalArgs;
import oracle.cluster.database.DatabaseType;
import oracle.cluster.server.ServerGroup;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.has.ClusterUtilException;

/**
 * The clusterware resource of one database, through the home's srvctl. {@code srvctl config
 * database -db <name>} shows it as lines "<key>: <value>": the options it was added with
 * (e.g. "dbtype: RAC"), "enabled: true|false", "instances" and "services", lists comma-separated,
 * an instance as instance@node; {@code srvctl status database} as lines
 * "Instance <sid> is [not ]running on node <node>".
 */
public class HADatabaseUtils {

    /** The unique name of the grid infrastructure management repository database. */
    private static final String GRID_MGMT_DB_NAME = "_mgmtdb";

    /**
     * Must match the whole line; ".*" takes both "running" and "not running". E.g. "Instance orcl1
     * is running on node node1" gives orcl1 and node1.
     */
    private static final Pattern INSTANCE_STATUS = Pattern.compile("Instance (\\S+) is .*on node (\\S+)");

    private final String dbUniqueName;

    public HADatabaseUtils(String dbUniqueName) {
        this.dbUniqueName = dbUniqueName;
    }

    /**
     * Tells the grid infrastructure management repository database by its unique name, "_mgmtdb"
     * (without case).
     */
    public static boolean isGridMgmtDB(String dbUniqueName) {
        // Null gives false.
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
        // The enum constant name in upper case becomes the -dbtype value.
        add(oracleHome, args, type.name().toUpperCase(), "-serverpool", serverPool);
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
        // Nodes are comma-joined: {"n1", "n2"} gives "-node n1,n2".
        add(oracleHome, args, type.name().toUpperCase(), "-node", String.join(",", nodes));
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
        // An empty map adds no -env option.
        create(oracleHome, args, serverPools, isRAC, Map.of());
    }

    /**
     * Registers the database on server pools, with environment variables for its resource. A
     * single instance database on a stack for this node only gets no server pool. The instances
     * of the instance-to-node map are added on their nodes.
     *
     * @param oracleHome the database home
     * @param args the optional resource arguments
     * @param serverPools the server pools
     * @param isRAC whether the database is a cluster database
     * @param env environment variables of the resource
     */
    public void create(String oracleHome, DatabaseOptionalArgs args, String[] serverPools, boolean isRAC,
                       Map<String, String> env) throws AlreadyExistsException, SoftwareModuleException {
        List<String> options = new ArrayList<String>();
        try {
            // Every cluster database gets the server pools; a single instance database gets none
            // only on a stack for this node only.
            if (isRAC || !HAUtils.getInstance().isLocalOnly()) {
                options.addAll(List.of("-serverpool", String.join(",", serverPools)));
            }
        } catch (ClusterUtilException e) {
            throw new SoftwareModuleException(e.getMessage());
        }
        List<String> vars = new ArrayList<String>();
        // E.g. {A=1, B=2} gives "-env A=1,B=2", in the map's iteration order.
        env.forEach((name, value) -> vars.add(name + "=" + value));
        // No -env option at all when there are no variables.
        if (!vars.isEmpty()) {
            options.addAll(List.of("-env", String.join(",", vars)));
        }
        // The database must be added first, as each instance is added to it.
        add(oracleHome, args, isRAC ? "RAC" : "SINGLE", options.toArray(new String[0]));
        // A failing instance add throws without removing the database already added; "already
        // exists" is not told apart here.
        if (args.getInstanceNodeMap() != null) {
            for (Map.Entry<String, String> instance : args.getInstanceNodeMap().entrySet()) {
                check(srvctl("add", "instance", "-db", dbUniqueName, "-instance", instance.getKey(), "-node",
                             instance.getValue()));
            }
        }
    }

    public void createMgmtDB(DatabaseOptionalArgs args) throws AlreadyExistsException, SoftwareModuleException {
        // The management database takes the same optional arguments, but no unique name, home or
        // type.
        List<String> command = new ArrayList<String>(List.of("add", "mgmtdb"));
        command.addAll(options(args));
        checkCreated(srvctl(command.toArray(new String[0])));
    }

    public void createService(String serviceName) throws AlreadyExistsException, SoftwareModuleException {
        checkCreated(srvctl("add", "service", "-db", dbUniqueName, "-service", serviceName));
    }

    public void disable() throws NotExistsException, SoftwareModuleException, AlreadyDisabledException {
        CRSCommand disable = srvctl("disable", "database", "-db", dbUniqueName);
        // Told apart before checkExists, so an already disabled database does not count as a
        // general failure.
        if (disable.failedWith("already disabled")) {
            throw new AlreadyDisabledException(disable.toString());
        }
        checkExists(disable);
    }

    /**
     * Enables the database resource; one enabled already is left as it is.
     */
    public void enable() throws NotExistsException, SoftwareModuleException {
        CRSCommand enable = srvctl("enable", "database", "-db", dbUniqueName);
        // A failure saying "already enabled" is taken as success.
        if (!enable.failedWith("already enabled")) {
            checkExists(enable);
        }
    }

    /**
     * Starts the database: its instances on their nodes.
     */
    public void start() throws NotExistsException, SoftwareModuleException {
        checkExists(srvctl("start", "database", "-db", dbUniqueName));
    }

    public boolean isEnabled() throws SoftwareModuleException, NotExistsException {
        // parseBoolean is true only for "true", case ignored; a missing key gives false.
        return Boolean.parseBoolean(getConfig().getValue("enabled"));
    }

    /**
     * @return the output of {@code srvctl config database} for the database
     */
    public CRSCommand getConfig() throws SoftwareModuleException, NotExistsException {
        CRSCommand config = srvctl("config", "database", "-db", dbUniqueName);
        checkExists(config);
        return config;
    }

    /**
     * Tells whether the clusterware has the database registered as a cluster database (RAC or RAC
     * One Node).
     */
    public boolean isClusterDatabase() {
        try {
            // Any failure, an unregistered database included, gives false.
            return List.of("RAC", "RACONENODE").contains(getConfig().getValue("dbtype"));
        } catch (SoftwareModuleException | NotExistsException e) {
            return false;
        }
    }

    /**
     * @return the instance of the database on this node, configured or running; null when none
     */
    public String getLocalInstanceName() throws SoftwareModuleException, NotExistsException {
        CRSCommand status = srvctl("status", "database", "-db", dbUniqueName);
        checkExists(status);
        String localNode = CRSInfo.getInstance().getLocalNode();
        // The first line whose node is this node decides; an instance that is not running counts
        // too.
        for (String line : status.getOutput()) {
            Matcher matcher = INSTANCE_STATUS.matcher(line);
            if (matcher.matches() && matcher.group(2).equals(localNode)) {
                return matcher.group(1);
            }
        }
        return null;
    }

    private void add(String oracleHome, DatabaseOptionalArgs args, String type, String... placement)
        throws AlreadyExistsException, SoftwareModuleException {
        // The command is the fixed options, then the placement options, then the optional
        // arguments, in that order.
        List<String> command = new ArrayList<String>(List.of("add", "database", "-db", dbUniqueName, "-oraclehome",
                                                             oracleHome, "-dbtype", type));
        command.addAll(List.of(placement));
        command.addAll(options(args));
        checkCreated(srvctl(command.toArray(new String[0])));
    }

    private static List<String> options(DatabaseOptionalArgs args) {
        List<String> options = new ArrayList<String>();
        option(options, "-dbname", args.getDBName());
        option(options, "-domain", args.getDBDomain());
        option(options, "-pwfile", args.getPWFile());
        option(options, "-instance", args.getInstanceName());
        if (args.getDiskGroupList() != null) {
            option(options, "-diskgroup", String.join(",", args.getDiskGroupList().stream().map(DiskGroup::getName).toList()));
        }
        if (args.getACFSPaths() != null) {
            option(options, "-acfspath", String.join(",", args.getACFSPaths()));
        }
        if (args.getPQPools() != null) {
            option(options, "-pqpool", String.join(",", args.getPQPools().stream().map(ServerGroup::getName).toList()));
        }
        return options;
    }

    private static void option(List<String> options, String name, String value) {
        // A null or empty value leaves out its option name as well, so srvctl never gets a name
        // without a value.
        if (value != null && !value.isEmpty()) {
            options.add(name);
            options.add(value);
        }
    }

    private static CRSCommand srvctl(String... args) throws SoftwareModuleException {
        try {
            // An I/O failure to run srvctl becomes a SoftwareModuleException; a failing exit is
            // left to the check methods.
            return CRSCommand.run("srvctl", args);
        } catch (IOException e) {
            throw new SoftwareModuleException(e.getMessage());
        }
    }

    private static void checkCreated(CRSCommand command) throws AlreadyExistsException, SoftwareModuleException {
        // Checked before the general check, so a duplicate gets its own exception type.
        if (command.failedWith("already exists")) {
            throw new AlreadyExistsException(command.toString());
        }
        check(command);
    }

    private static void checkExists(CRSCommand command) throws NotExistsException, SoftwareModuleException {
        // Checked before the general check, so a missing database gets its own exception type.
        if (command.failedWith("does not exist")) {
            throw new NotExistsException(command.toString());
        }
        check(command);
    }

    private static void check(CRSCommand command) throws SoftwareModuleException {
        if (!command.succeeded()) {
            // Any other failure is reported with the command's output.
            throw new DatabaseException(command.toString());
        }
    }
}
