/*
 * Checks how RACConfigHelper registers databases, server pools and disk groups in the registry
 * kept under the base's standin folder. cluster writes the cluster description there, points
 * ORACLE_BASE at a fresh base and sets the DBCAHome. resource then reads back one registered
 * resource as properties. settings builds a DUPLICATE_DB request for a two-node database on the
 * disk group DATA, and pool builds a server pool of cardinality 2. The tests call the helper's
 * static methods and compare the registered properties and the commands in standin/commands.log
 * with what each database type and deployment should produce.
 */
package oracle.assistants.dbca.driver.backend.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.ServerPoolConfigSettings;
import oracle.assistants.common.bean.ServerPoolSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.DBDeploymentType;
import oracle.assistants.common.bean.enums.ServerPoolCategoryType;
import oracle.assistants.common.bean.enums.ServerPoolOption;
import oracle.assistants.common.bean.enums.ServerPoolType;
import oracle.assistants.common.bean.enums.StorageType;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.assistants.dbca.bean.enums.DBOperationType;
import oracle.assistants.dbca.util.DBCAHome;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.NotExistsException;
import oracle.sysman.assistants.util.step.StepExecutionException;

import org.junit.Test;

/**
 * The cluster registrations of RACConfigHelper against the stand-in clusterware: a two-node
 * cluster with the disk group DATA, or a stack for this node only.
 */
public class RACConfigHelperClusterTest {
    /**
     * It is absolute so the expected setasmgidwrap path, home/bin/oracle, matches what the helper
     * logs.
     */
    private final File home = new File("stubs/home").getAbsoluteFile();
    private File base;

    /**
     * Each call makes a new base, so a later call starts with an empty registry and command log.
     * The setup text holds "node", "diskgroup" and "mode" lines.
     */
    private void cluster(String setup) throws Exception {
        base = Files.createTempDirectory("base").toFile();
        new File(base, "standin").mkdirs();
        Files.writeString(new File(base, "standin/cluster").toPath(), setup);
        System.setProperty("ORACLE_BASE", base.getPath());
        DBCAHome.getInstance(home.getPath());
    }

    private void twoNodes() throws Exception {
        cluster("node node1 1 hub\nnode node2 2 hub\ndiskgroup DATA\n");
    }

    /**
     * A resource that was never registered has no file, so FileReader throws
     * FileNotFoundException.
     */
    private Properties resource(String kind, String name) throws Exception {
        Properties properties = new Properties();
        try (Reader reader = new FileReader(new File(base, "standin/crs/" + kind + "/" + name))) {
            properties.load(reader);
        }
        return properties;
    }

    /**
     * The name is used as database name, unique name and SID. The instances are name1 and name2,
     * matched by position with node1 and node2. The ASM location +DATA/name points at the disk
     * group DATA. The password file path reads ORACLE_BASE, so cluster must be called first.
     */
    private static DBConfigToolSettings settings(String name, DBConfigType type, DBDeploymentType deployment) {
        DBConfigToolSettings settings = new DBConfigToolSettings();
        settings.setDBOperationType(DBOperationType.DUPLICATE_DB);
        settings.setDbConfigSettings(new DBConfigSettings());
        DBSettings dbSettings = new DBSettings();
        settings.getDbConfigSettings().setDbSettings(dbSettings);
        dbSettings.setDBName(name);
        dbSettings.setDBUniqueName(name);
        dbSettings.setSid(name);
        dbSettings.setDbConfigType(type);
        dbSettings.setDbDeploymentType(deployment);
        dbSettings.getRacDBSettings().setRacNodesList(List.of("node1", "node2"));
        dbSettings.getRacDBSettings().setInstanceNames(new String[] {name + "1", name + "2"});
        dbSettings.setDbFileStorageType(StorageType.ASM);
        dbSettings.setDbFileLocation("+DATA/" + name);
        dbSettings.setPasswordFileLocation(System.getProperty("ORACLE_BASE") + "/orapw" + name);
        return settings;
    }

    private static ServerPoolSettings pool(String name, ServerPoolType type, ServerPoolCategoryType category) {
        ServerPoolSettings pool = new ServerPoolSettings();
        pool.setName(name);
        pool.setType(type);
        pool.setCategory(category);
        pool.setCardinality(2);
        return pool;
    }

    @Test
    public void adminManagedDatabaseIsRegisteredOnItsNodesAndLeftDisabled() throws Exception {
        twoNodes();
        // The instance list pairs the names with the nodes by position, giving
        // "orcl1@node1,orcl2@node2". The admin-managed pool takes the database's name, and the
        // disk group DATA comes from +DATA/orcl.
        RACConfigHelper.racifySIDB(settings("orcl", DBConfigType.RAC, DBDeploymentType.ADMIN_MANAGED), null);
        Properties database = resource("database", "orcl");
        assertEquals("RAC", database.getProperty("dbtype"));
        assertEquals("orcl1@node1,orcl2@node2", database.getProperty("instances"));
        assertEquals("orcl", database.getProperty("serverpool"));
        assertEquals("DATA", database.getProperty("diskgroup"));
        assertEquals("false", database.getProperty("enabled"));
        assertEquals("node1,node2", resource("srvpool", "orcl").getProperty("servers"));
        String log = Files.readString(new File(base, "standin/commands.log").toPath());
        assertTrue(log, log.contains("setasmgidwrap o=" + home + "/bin/oracle"));
        // racifySIDB already left the database disabled, so a second disable must raise
        // AlreadyDisabledException.
        try {
            RACConfigHelper.disableDBResource("orcl");
            fail("disabled twice");
        } catch (AlreadyDisabledException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("already disabled"));
        }
    }

    @Test
    public void policyManagedDatabaseGetsItsNewPoolsAndFailsWhenNoneCanBeCreated() throws Exception {
        twoNodes();
        DBConfigToolSettings settings = settings("pm", DBConfigType.RAC, DBDeploymentType.POLICY_MANAGED);
        ServerPoolConfigSettings pools = new ServerPoolConfigSettings();
        pools.setSpOption(ServerPoolOption.CREATE);
        // sp1 is a normal hub pool and becomes serverpool. pq1 is a parallel-query leaf pool and
        // becomes pqpool, with the category ora.leaf.category. A policy-managed database lists no
        // instances.
        pools.setNewSPSettings(List.of(pool("sp1", ServerPoolType.NORMAL, ServerPoolCategoryType.HUB),
                                       pool("pq1", ServerPoolType.PARALLEL_QUERY, ServerPoolCategoryType.LEAF)));
        settings.getDbConfigSettings().getDbSettings().setServerPoolConfigSettings(pools);
        RACConfigHelper.racifySIDB(settings, null);
        Properties database = resource("database", "pm");
        assertEquals("sp1", database.getProperty("serverpool"));
        assertEquals("pq1", database.getProperty("pqpool"));
        assertNull(database.getProperty("instances"));
        assertEquals("ora.leaf.category", resource("srvpool", "pq1").getProperty("category"));

        // pm2 asks to create the same pools, which already exist after the first registration. The
        // helper must throw StepExecutionException before writing any database resource for pm2.
        DBConfigToolSettings again = settings("pm2", DBConfigType.RAC, DBDeploymentType.POLICY_MANAGED);
        again.getDbConfigSettings().getDbSettings().setServerPoolConfigSettings(pools);
        try {
            RACConfigHelper.racifySIDB(again, null);
            fail("registered without a pool");
        } catch (StepExecutionException e) {
            assertFalse(new File(base, "standin/crs/database/pm2").exists());
        }
    }

    @Test
    public void disablingADatabaseThatIsNotRegisteredIsOnlyAWarning() throws Exception {
        twoNodes();
        DBConfigToolSettings settings = settings("orcl", DBConfigType.RAC, DBDeploymentType.ADMIN_MANAGED);
        // With no instance names the database is not registered, yet racifySIDB does not throw: it
        // still runs the disable and setasmgidwrap. A later direct disable then raises
        // NotExistsException.
        settings.getDbConfigSettings().getDbSettings().getRacDBSettings().setInstanceNames(new String[0]);
        RACConfigHelper.racifySIDB(settings, null);
        String log = Files.readString(new File(base, "standin/commands.log").toPath());
        assertTrue(log, log.contains("srvctl disable database -db orcl"));
        assertTrue(log, log.contains("setasmgidwrap"));
        try {
            RACConfigHelper.disableDBResource("orcl");
            fail("disabled a database that is not registered");
        } catch (NotExistsException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("does not exist"));
        }
    }

    @Test
    public void singleInstanceHAResourceTakesAPoolOnlyOnACluster() throws Exception {
        // In restart mode on one node, the single-instance resource takes the SID as its instance
        // and gets no server pool.
        cluster("mode restart\nnode host1 1 hub\ndiskgroup DATA\n");
        DBSettings dbSettings = settings("si", DBConfigType.SI, null).getDbConfigSettings().getDbSettings();
        RACConfigHelper.createSIHAResource(dbSettings, true);
        Properties database = resource("database", "si");
        assertEquals("SINGLE", database.getProperty("dbtype"));
        assertEquals("si", database.getProperty("instance"));
        assertNull(database.getProperty("serverpool"));

        // twoNodes starts a fresh registry. On the cluster, the same resource gets a pool named
        // after it, holding node1 with at most 1 server.
        twoNodes();
        RACConfigHelper.createSIHAResource(dbSettings, true);
        assertEquals("si", resource("database", "si").getProperty("serverpool"));
        Properties pool = resource("srvpool", "si");
        assertEquals("node1", pool.getProperty("servers"));
        assertEquals("1", pool.getProperty("max"));
    }

    @Test
    public void asmDiskGroupsAreTheClustersOfTheGivenNames() throws Exception {
        twoNodes();
        // Names match without regard to case: "data" finds DATA. An empty list returns null, and
        // any name the cluster lacks, here RECO, raises NotExistsException that names it.
        assertEquals("DATA", RACConfigHelper.getClusterASMDG(List.of("data")).get(0).getName());
        assertNull(RACConfigHelper.getClusterASMDG(List.of()));
        try {
            RACConfigHelper.getClusterASMDG(List.of("DATA", "RECO"));
            fail("found a disk group the cluster does not have");
        } catch (NotExistsException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("RECO"));
        }
    }
}
