// Stand-in for the clusterware's control tool srvctl (outside program): databases with their
// instances and services, and server pools, each a file of "key=value" lines (the options it was
// added with) in $ORACLE_BASE/standin/crs/<database|srvpool>/<name>.
package standin;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Adds, configures, enables, disables, starts and shows databases, instances, services and server
 * pools of the stand-in cluster (nodes, file systems and disk groups from {@link Clusterware}).
 * "config" prints "key: value" lines; an instance is "instance@node". Starting a database starts
 * its instances with the home's sqlplus, all on this machine. Other commands are accepted.
 */
class Srvctl {

    static int run(String[] args) throws IOException, InterruptedException {
        Clusterware setup = Clusterware.read();
        if (setup == null) {
            return Clusterware.fail("Clusterware is not running");
        }
        Map<String, String> options = new LinkedHashMap<String, String>();
        for (int i = 2; i < args.length; i++) {
            boolean hasValue = i + 1 < args.length && !args[i + 1].matches("-[a-z]+");
            options.put(args[i].substring(1), hasValue ? args[++i] : "");
        }
        String db = options.get("db");
        Properties database = load("database", db);
        // Any command pair not listed below, including a misspelt one, succeeds here with status 0
        // and no output, whereas the real srvctl rejects a command it does not know with a usage
        // error and a nonzero status.
        switch (args[0] + " " + (args.length > 1 ? args[1] : "")) {
        case "add database":
            if (database != null) {
                return Clusterware.fail("Database " + db + " already exists");
            }
            for (String pool : list(options.get("serverpool"))) {
                if (load("srvpool", pool) == null) {
                    return Clusterware.fail("Server pool " + pool + " does not exist");
                }
            }
            if (!isNodes(setup, options.get("node"))) {
                return 1;
            }
            // Only the name, the server pools and the nodes are checked before saving, so a
            // database added without -oraclehome is accepted here, unlike srvctl, which requires
            // that option for add database.
            database = new Properties();
            database.putAll(options);
            database.setProperty("enabled", "true");
            return save("database", db, database);
        case "add instance":
            return database == null ? notExists(db)
                   : !isNodes(setup, options.get("node")) ? 1
                   : append(database, db, "instances", options.get("instance") + "@" + options.get("node"), "Instance");
        case "add service":
            return database == null ? notExists(db) : append(database, db, "services", options.get("service"), "Service");
        case "add srvpool":
            String pool = options.get("serverpool");
            if (load("srvpool", pool) != null) {
                return Clusterware.fail("Server pool " + pool + " already exists");
            }
            if (!isNodes(setup, options.get("servers"))) {
                return 1;
            }
            Properties serverPool = new Properties();
            serverPool.putAll(options);
            return save("srvpool", pool, serverPool);
        case "config database":
            if (db == null) {
                String[] names = new File(StandIn.stateDir(), "crs/database").list();
                Arrays.stream(names == null ? new String[0] : names).sorted().forEach(System.out::println);
                return 0;
            }
            return database == null ? notExists(db) : print(database);
        case "config srvpool":
            Properties config = load("srvpool", options.get("serverpool"));
            return config == null ? Clusterware.fail("Server pool " + options.get("serverpool") + " does not exist")
                   : print(config);
        case "config filesystem":
            setup.acfsPaths.forEach(System.out::println);
            return 0;
        case "config diskgroup":
            setup.diskGroups.forEach(System.out::println);
            return 0;
        case "status database":
            if (database == null) {
                return notExists(db);
            }
            List<String> running = list(database.getProperty("running"));
            for (String instance : instances(setup, database)) {
                String[] pair = instance.split("@");
                System.out.println("Instance " + pair[0] + " is " + (running.contains(instance) ? "" : "not ")
                                   + "running on node " + pair[1]);
            }
            return 0;
        case "enable database":
        case "disable database":
            if (database == null) {
                return notExists(db);
            }
            String enabled = String.valueOf(args[0].equals("enable"));
            if (database.getProperty("enabled").equals(enabled)) {
                return Clusterware.fail("Database " + db + " is already " + args[0] + "d");
            }
            database.setProperty("enabled", enabled);
            return save("database", db, database);
        case "start database":
            if (database == null) {
                return notExists(db);
            }
            if (!Boolean.parseBoolean(database.getProperty("enabled"))) {
                return Clusterware.fail("Database " + db + " is disabled");
            }
            return start(setup, database, db);
        default:
            return 0;
        }
    }

    /**
     * The instances of a database: those added; else the one named at its registration (for RAC
     * One Node, the name is the prefix of its instance <prefix>_1), on its first candidate node or
     * this node; else (policy managed) <name>_<n> on the n-th hub node, only
     * the first for RAC One Node.
     */
    private static List<String> instances(Clusterware setup, Properties database) {
        List<String> instances = list(database.getProperty("instances"));
        if (!instances.isEmpty()) {
            return instances;
        }
        List<String> candidates = list(database.getProperty("node"));
        String instance = database.getProperty("instance");
        boolean isRACOneNode = "RACONENODE".equals(database.getProperty("dbtype"));
        if (instance != null) {
            return List.of(instance + (isRACOneNode ? "_1" : "") + "@" + (candidates.isEmpty() ? setup.nodes.get(0)[0] : candidates.get(0)));
        }
        List<String> policyInstances = new ArrayList<String>();
        for (String[] node : setup.nodes) {
            if (node[2].equals("hub")) {
                policyInstances.add(database.getProperty("dbname", database.getProperty("db")) + "_"
                                    + (policyInstances.size() + 1) + "@" + node[0]);
            }
        }
        return isRACOneNode ? policyInstances.subList(0, 1) : policyInstances;
    }

    private static int start(Clusterware setup, Properties database, String db) throws IOException, InterruptedException {
        List<String> running = new ArrayList<String>(list(database.getProperty("running")));
        for (String instance : instances(setup, database)) {
            if (running.contains(instance)) {
                continue;
            }
            String home = database.getProperty("oraclehome");
            // Instances are started one after another, and each is recorded as running as soon as
            // it starts, so a failure ends the command early while the instances already started
            // stay marked as running; srvctl instead starts each instance on its own node.
            ProcessBuilder builder = new ProcessBuilder(home + "/bin/sqlplus", "-S", "/nolog").redirectErrorStream(true);
            builder.environment().put("ORACLE_HOME", home);
            builder.environment().put("ORACLE_SID", instance.split("@")[0]);
            Process process = builder.start();
            try (OutputStream in = process.getOutputStream()) {
                in.write("connect / as sysdba\nstartup\nexit\n".getBytes(StandardCharsets.UTF_8));
            }
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0 || output.contains("ORA-")) {
                return Clusterware.fail("Instance " + instance + " failed to start: " + output.trim());
            }
            running.add(instance);
            database.setProperty("running", String.join(",", running));
            save("database", db, database);
        }
        return 0;
    }

    private static boolean isNodes(Clusterware setup, String nodes) {
        for (String node : list(nodes)) {
            if (!setup.nodeNames().contains(node)) {
                Clusterware.fail("Node " + node + " is not a node of the cluster");
                return false;
            }
        }
        return true;
    }

    private static int append(Properties database, String db, String key, String value, String kind) throws IOException {
        List<String> values = new ArrayList<String>(list(database.getProperty(key)));
        if (values.stream().anyMatch(v -> v.split("@")[0].equalsIgnoreCase(value.split("@")[0]))) {
            return Clusterware.fail(kind + " " + value + " already exists");
        }
        values.add(value);
        database.setProperty(key, String.join(",", values));
        return save("database", db, database);
    }

    private static List<String> list(String value) {
        return value == null || value.isEmpty() ? List.of() : Arrays.asList(value.split(","));
    }

    private static int notExists(String db) {
        return Clusterware.fail("Database " + db + " does not exist");
    }

    private static int print(Properties properties) {
        new TreeMap<Object, Object>(properties).forEach((key, value) -> System.out.println(key + ": " + value));
        return 0;
    }

    private static Properties load(String kind, String name) throws IOException {
        File file = new File(StandIn.stateDir(), "crs/" + kind + "/" + name);
        if (name == null || !file.isFile()) {
            return null;
        }
        Properties properties = new Properties();
        try (Reader reader = new FileReader(file)) {
            properties.load(reader);
        }
        return properties;
    }

    private static int save(String kind, String name, Properties properties) throws IOException {
        File file = new File(StandIn.stateDir(), "crs/" + kind + "/" + name);
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file)) {
            properties.store(writer, null);
        }
        return 0;
    }
}
