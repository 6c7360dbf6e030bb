package oracle.assistants.dbca.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

/**
 * RENAME_DB from the start on the stand-in clusterware: the seed of {@link RenameDatabaseTest}
 * restored as a database registered for high availability or as a cluster database.
 */
public class ClusterRenameDatabaseTest {
    private static final String TWO_NODES = "node node1 1 hub\nnode node2 2 hub\n";

    /**
     * Writes the cluster description before the run so the run sees it, renames to NEWDB, places
     * dbSettings inside the database settings and appends dbConfigSettings after them; any nonzero
     * status fails the test with the run's output as the message.
     */
    private static ProgramRun rename(String cluster, String dbSettings, String dbConfigSettings) throws Exception {
        ProgramRun run = RenameDatabaseTest.seed(false);
        new File(run.base, "standin").mkdirs();
        Files.writeString(new File(run.base, "standin/cluster").toPath(), cluster);
        run.run("RENAME_DB", RenameDatabaseTest.settings(run, "NEWDB", false, dbSettings) + dbConfigSettings);
        assertEquals(run.output, 0, run.status);
        return run;
    }

    /**
     * Builds an encoder element that sets the named bean property to the given value fragment.
     */
    private static String property(String name, String value) {
        return "<void property=\"" + name + "\">" + value + "</void>";
    }

    /**
     * Refers to a constant of an enum in the common enums package by its field name.
     */
    private static String constant(String type, String field) {
        return "<object class=\"oracle.assistants.common.bean.enums." + type + "\" field=\"" + field + "\"/>";
    }

    private static String cluster(String type, String deployment) {
        return property("dbConfigType", constant("DBConfigType", type))
               + property("dbDeploymentType", constant("DBDeploymentType", deployment));
    }

    /** New server pools: name, type and category of each. */
    private static String newPools(String... pools) {
        StringBuilder xml = new StringBuilder();
        // Pools are read in triples, so the number of arguments must be a multiple of three, or
        // the loop throws ArrayIndexOutOfBoundsException; every pool gets cardinality 2.
        for (int i = 0; i < pools.length; i += 3) {
            xml.append("<void method=\"add\"><object class=\"oracle.assistants.common.bean.ServerPoolSettings\">")
               .append(property("name", "<string>" + pools[i] + "</string>"))
               .append(property("type", constant("ServerPoolType", pools[i + 1])))
               .append(property("category", constant("ServerPoolCategoryType", pools[i + 2])))
               .append(property("cardinality", "<int>2</int>")).append("</object></void>");
        }
        return property("serverPoolConfigSettings", "<object class=\"oracle.assistants.common.bean.ServerPoolConfigSettings\">"
                        + property("spOption", constant("ServerPoolOption", "CREATE")) + property("newSPSettings", xml.toString())
                        + "</object>");
    }

    /**
     * Each part is searched from the index where the previous part was found, not from its end, so
     * one part may start at the same place as the one before, e.g. a part that begins the previous
     * part's text.
     */
    private static void assertInOrder(String log, String... parts) {
        int at = 0;
        for (String part : parts) {
            at = log.indexOf(part, at);
            assertTrue(part + " in order in " + log, at >= 0);
        }
    }

    private static Properties resource(ProgramRun run, String kind, String name) throws Exception {
        Properties properties = new Properties();
        try (Reader reader = new FileReader(new File(run.base, "standin/crs/" + kind + "/" + name))) {
            properties.load(reader);
        }
        return properties;
    }

    @Test
    public void singleInstanceForHighAvailabilityIsRegisteredDisabledThenStartedByTheClusterware() throws Exception {
        // Restart mode with one node: the database is expected as SINGLE, running on host1,
        // disabled before enabled in the command log, with a password file for NEWDB in the home.
        ProgramRun run = rename("mode restart\nnode host1 1 hub\n", "",
                                property("haRegistrationRequired", "<boolean>true</boolean>"));
        Properties database = resource(run, "database", "NEWDB");
        assertEquals("SINGLE", database.getProperty("dbtype"));
        assertEquals("true", database.getProperty("enabled"));
        assertEquals("NEWDB@host1", database.getProperty("running"));
        assertInOrder(run.read("standin", "commands.log"), "srvctl disable database -db NEWDB", "srvctl enable database -db NEWDB");
        assertTrue(new File(run.home, "dbs/orapwNEWDB").isFile());
    }

    @Test
    public void adminManagedDatabaseGetsAThreadAndAnUndoTablespaceForItsSecondInstance() throws Exception {
        // Two admin-managed instances, NEWDB1 and NEWDB2, are expected on node1 and node2, both
        // running.
        ProgramRun run = rename(TWO_NODES, cluster("RAC", "ADMIN_MANAGED"), "");
        Properties database = resource(run, "database", "NEWDB");
        assertEquals("NEWDB1@node1,NEWDB2@node2", database.getProperty("instances"));
        assertEquals("NEWDB1@node1,NEWDB2@node2", database.getProperty("running"));
        assertEquals("node1,node2", resource(run, "srvpool", "NEWDB").getProperty("servers"));
        String data = run.base + "/oradata/NEWDB/";
        // The new control file has every group in thread 1: those of thread 2 move to it.
        assertInOrder(run.read("standin", "commands.log"), "srvctl disable database -db NEWDB", "drop logfile group 3",
                      "drop logfile group 4", "ADD LOGFILE THREAD 2 GROUP 3 ('" + data + "redo03.log') SIZE 51200K REUSE, GROUP 4 ('"
                      + data + "redo04.log') SIZE 51200K REUSE", "ENABLE PUBLIC THREAD 2",
                      "CREATE UNDO TABLESPACE \"UNDOTBS2\" DATAFILE '" + data + "undotbs02.dbf' SIZE 20480K",
                      "@" + run.home + "/rdbms/admin/catclust.sql", "srvctl enable database -db NEWDB", "NEWDB2: startup",
                      "alter system register");
        assertTrue(Files.readString(new File(data, "system01.dbf").toPath()).contains("REGISTRY.RAC=VALID"));
    }

    @Test
    public void adminManagedRacOneNodeDatabaseRunsItsFirstInstance() throws Exception {
        // An admin-managed RAC One Node database is expected to run as NEWDB_1 on node1.
        ProgramRun run = rename(TWO_NODES, cluster("RACONENODE", "ADMIN_MANAGED"), "");
        assertEquals("NEWDB_1@node1", resource(run, "database", "NEWDB").getProperty("running"));
    }

    @Test
    public void policyManagedDatabaseRunsInItsNewPoolWithAParallelQueryPool() throws Exception {
        // Policy-managed instances are named NEWDB_1 and NEWDB_2, and the database takes sp1 as
        // its pool and pq1 as its parallel query pool.
        ProgramRun run = rename(TWO_NODES, cluster("RAC", "POLICY_MANAGED")
                                + newPools("sp1", "NORMAL", "HUB", "pq1", "PARALLEL_QUERY", "LEAF"), "");
        Properties database = resource(run, "database", "NEWDB");
        assertEquals("sp1", database.getProperty("serverpool"));
        assertEquals("pq1", database.getProperty("pqpool"));
        assertEquals("NEWDB_1@node1,NEWDB_2@node2", database.getProperty("running"));
    }

    @Test
    public void racOneNodeDatabaseGetsItsService() throws Exception {
        // A policy-managed RAC One Node database gets the service NEWDBsrv and runs one instance,
        // NEWDB_1, on node1.
        ProgramRun run = rename(TWO_NODES, cluster("RACONENODE", "POLICY_MANAGED") + newPools("sp1", "NORMAL", "HUB"), "");
        Properties database = resource(run, "database", "NEWDB");
        assertEquals("RACONENODE", database.getProperty("dbtype"));
        assertEquals("NEWDBsrv", database.getProperty("services"));
        assertEquals("NEWDB_1@node1", database.getProperty("running"));
    }
}
