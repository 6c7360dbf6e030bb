/*
 * Checks how PrepareAdvConfigOptionsAction fills in the settings of a database being created: undo
 * tablespaces, redo threads and init parameters for a cluster, the fast recovery area size, and
 * the user tablespaces of pluggable databases. The constructor builds one fixture: a CREATE_DB
 * operation on a general-purpose template, a database named orcl with files under a location that
 * keeps the {DB_UNIQUE_NAME} placeholder, and three tablespaces. Each test adjusts that fixture,
 * runs the action through execute(), and reads the results back from the same beans, which the
 * action changes in place. Several tests run the action again on those beans to check how a later
 * run treats what an earlier one produced.
 */
package oracle.assistants.dbca.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import oracle.assistants.common.base.bean.Size;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.enums.BooleanType;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.SizeUnitType;
import oracle.assistants.common.bean.storage.CloneDatafileSettings;
import oracle.assistants.common.bean.storage.RedologGroupSettings;
import oracle.assistants.common.bean.storage.StorageDataFile;
import oracle.assistants.common.bean.storage.TablespaceSettings;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.assistants.dbca.bean.TemplateSettings;
import oracle.assistants.dbca.bean.enums.DBOperationType;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.FlowControl;

import org.junit.Test;

/**
 * The preparation of a new database's settings by the flow action, run in this JVM.
 */
public class PrepareAdvConfigOptionsActionTest {
    /**
     * The beans are shared between the fixture and every run, so the action's changes show through
     * these references; flowControl records whether the action stopped the flow.
     */
    private final DBConfigToolSettings toolSettings = new DBConfigToolSettings();
    private final DBConfigSettings config = new DBConfigSettings();
    private final DBSettings db = new DBSettings();
    private final TemplateSettings template = new TemplateSettings();
    private final FlowControl flowControl = new FlowControl();

    public PrepareAdvConfigOptionsActionTest() {
        toolSettings.setDBOperationType(DBOperationType.CREATE_DB);
        toolSettings.setDbConfigSettings(config);
        config.setDbSettings(db);
        config.getTemplateConfigSettings().setSelectedTemplateSettings(template);
        template.setPath("/t/General_Purpose.dbt");
        db.setGdbName("orcl");
        db.setSid("orcl");
        db.setDbFileLocation("/data/{DB_UNIQUE_NAME}");
        for (String id : new String[] {"SYSTEM", "UNDOTBS1", "TEMP"}) {
            TablespaceSettings tablespace = new TablespaceSettings();
            tablespace.setId(id);
            // UNDOTBS1 is the only undo tablespace and TEMP the only temporary one; the cluster
            // test relies on this when it expects UNDOTBS2 for the second instance and a unit
            // allocation on TEMP, at index 2.
            tablespace.setUndo(id.startsWith("UNDO"));
            tablespace.setTemporary(id.equals("TEMP"));
            db.getStorageSettings().getTablespaceSettings().add(tablespace);
        }
    }

    /**
     * Each call builds a new action and context over the same flow control and settings, so a
     * repeated call sees what earlier calls left behind.
     */
    private void execute() {
        new PrepareAdvConfigOptionsAction().execute(new FlowContext(flowControl, toolSettings, config));
    }

    private static Size mb(long value) {
        return new Size(value, SizeUnitType.MB);
    }

    /**
     * Adds count groups in thread 1, each 50 MB with one member per location, as a template would
     * supply them; no id is set, so the numbers checked afterwards come from the action.
     */
    private void addTemplateRedoGroups(int count, String... memberLocations) {
        for (int i = 1; i <= count; i++) {
            RedologGroupSettings group = new RedologGroupSettings();
            group.setThread(1);
            group.setSize(mb(50));
            for (String location : memberLocations) {
                RedologGroupSettings.Member member = new RedologGroupSettings.Member();
                member.setLocation(location);
                group.getMembers().add(member);
            }
            db.getStorageSettings().getRedologGroupSettings().add(group);
        }
    }

    /**
     * Reads an init parameter's value for one instance sid; the tests pass null for a parameter
     * that holds for the whole database.
     */
    private String param(String name, String sid) {
        return db.getInitParamCollection().getInitParam(name, sid).getValue();
    }

    /**
     * Two nodes and three template groups of two members: six groups are expected, so group 5
     * (index 4) belongs to thread 2, its member files are named from the group number and a member
     * letter, and its 50 MB reads 51200K (50 × 1024).
     */
    @Test
    public void clusterGetsUndoAndRedoThreadPerInstance() {
        db.setDbConfigType(DBConfigType.RAC);
        db.getRacDBSettings().setRacNodesList(Arrays.asList("node1", "node2"));
        addTemplateRedoGroups(3, "/a", "/b");
        execute();
        assertFalse(flowControl.isStopped());
        List<RedologGroupSettings> groups = db.getStorageSettings().getRedologGroupSettings();
        assertEquals(6, groups.size());
        RedologGroupSettings group5 = groups.get(4);
        assertEquals("5", group5.getId());
        assertEquals(2, group5.getThread());
        assertEquals(" ('/a/redo05a.log', '/b/redo05b.log') SIZE 51200K REUSE",
                     group5.getSQLGenerator(false, true).getFilespecsClause());
        // The second instance, sid orcl2, gets its own undo tablespace and redo thread, and
        // cluster_database is set for the whole database.
        assertEquals("UNDOTBS2", param("undo_tablespace", "orcl2"));
        assertEquals("2", param("thread", "orcl2"));
        assertEquals("true", param("cluster_database", null));
        for (TablespaceSettings tablespace : db.getStorageSettings().getTablespaceSettings()) {
            assertTrue(tablespace.getId(), tablespace.isLocal());
        }
        assertEquals(1, db.getStorageSettings().getTablespaceSettings().get(2).getUnitAllocation().getValueInMB());

        // The preferences' count (at least two) and size, and the redo log location, win.
        db.getStorageSettings().setRedologGroupSettings(groups.subList(0, 1));
        // With one group left and one log per instance asked for, four groups are expected (two
        // per thread for two threads); the fourth has 300 MB, i.e. 307200K, with both members
        // under /redo.
        config.getConfigPreferenceSettings().setNumberOfRedoLogsPerInstance(1);
        config.getConfigPreferenceSettings().setRedoLogFileSize(mb(300));
        db.setRedoLogFileLocation("/redo");
        execute();
        groups = db.getStorageSettings().getRedologGroupSettings();
        assertEquals(4, groups.size());
        assertEquals(" ('/redo/redo04a.log', '/redo/redo04b.log') SIZE 307200K REUSE",
                     groups.get(3).getSQLGenerator(false, true).getFilespecsClause());
    }

    /**
     * A cluster type with no node list must stop the flow; cluster_database stays unset and two
     * redo groups are expected after the stop.
     */
    @Test
    public void unknownClusterInstancesStopTheFlow() {
        db.setDbConfigType(DBConfigType.RAC);
        db.getInitParamCollection().setInitParam("undo_tablespace", "UNDOTBS1");
        execute();
        assertTrue(flowControl.isStopped());
        assertNull(db.getInitParamCollection().getInitParam("cluster_database"));
        assertEquals(2, db.getStorageSettings().getRedologGroupSettings().size());
    }

    /**
     * A seed template with 1000 MB and 500 MB clone data files and three 100 MB redo groups: the
     * expected size is 1500 plus twice the 300 MB of redo, 2100 MB.
     */
    @Test
    public void fraSizeIsComputedWhenUnsetOrLeftAtTheDefault() {
        template.setPath("/t/Seed.dbc");
        db.setConfigFRA(true);
        db.getStorageSettings().setCloneDatafileSettings(new CloneDatafileSettings());
        for (long size : new long[] {1000, 500}) {
            StorageDataFile datafile = new StorageDataFile();
            datafile.setSize(mb(size));
            db.getStorageSettings().getCloneDatafileSettings().getDatafiles().add(datafile);
        }
        addTemplateRedoGroups(3, "/a");
        config.getConfigPreferenceSettings().setRedoLogFileSize(mb(100));
        execute();
        assertEquals(1500 + 2 * 300, db.getFRAFileSize().getValueInMB());
        assertEquals("2100M", param("db_recovery_file_dest_size", null));
        // 2048 MB is taken as the default and recomputed to 2100, while 3 GB is kept and reads
        // back as 3072 MB.
        db.setFRAFileSize(mb(2048));
        execute();
        assertEquals(2100, db.getFRAFileSize().getValueInMB());
        db.setFRAFileSize(new Size(3, SizeUnitType.GB));
        execute();
        assertEquals(3072, db.getFRAFileSize().getValueInMB());

        // With no clone data files and no size set, the expected result is 2048 MB.
        db.getStorageSettings().getCloneDatafileSettings().getDatafiles().clear();
        db.setFRAFileSize(null);
        execute();
        assertEquals(2048, db.getFRAFileSize().getValueInMB());
    }

    /**
     * A CDB from a non-CDB template: PDB$SEED gets no data files, while pdb2 gets users01.dbf in
     * USERS under the database file location and its own name, with the placeholder kept as is.
     */
    @Test
    public void pdbsOfACdbFromANonCdbTemplateGetUserTablespaces() {
        config.setCreateCDB(BooleanType.TRUE);
        config.getPDBConfigSettings().setCreatePDB(true);
        for (String name : new String[] {"PDB$SEED", "pdb1", "pdb2"}) {
            PDBSettings pdb = new PDBSettings();
            pdb.setPdbName(name);
            db.getPdbSettings().add(pdb);
        }
        execute();
        assertEquals(0, db.getPdbSettings().get(0).getDataFiles().size());
        StorageDataFile users = db.getPdbSettings().get(2).getDataFiles().get(0);
        assertEquals("/data/{DB_UNIQUE_NAME}/pdb2/users01.dbf", users.getFile());
        assertEquals("USERS", users.getTablespace());
        assertEquals("true", param("enable_pluggable_database", null));

        // A custom PDB location moves them; a CDB template or no default tablespace adds none.
        config.getPDBConfigSettings().setPdbCustomDatafileLocation("/pdbs");
        template.setCDBTemplate(true);
        execute();
        // pdb1 still has exactly one data file after the second run, now under the custom
        // location, so that run moved its file and added none.
        assertEquals(1, db.getPdbSettings().get(1).getDataFiles().size());
        assertEquals("/pdbs/pdb1/users01.dbf", db.getPdbSettings().get(1).getDataFiles().get(0).getFile());
        template.setCDBTemplate(false);
        config.getPDBConfigSettings().setCreateDefaultUserTablespace(false);
        execute();
        // Back on a non-CDB template with the default user tablespace turned off, pdb1 keeps its
        // single file.
        assertEquals(1, db.getPdbSettings().get(1).getDataFiles().size());
    }
}
