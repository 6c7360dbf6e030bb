package oracle.assistants.dbca.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.enums.InstanceMgmtType;
import oracle.assistants.common.bean.storage.RedologGroupSettings;
import oracle.assistants.common.bean.storage.TablespaceSettings;
import oracle.assistants.common.lib.crs.CRSCommand;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.dbca.action.PrepareAdvConfigOptionsAction;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.assistants.dbca.bean.enums.DBOperationType;
import oracle.assistants.dbca.driver.ProgramRun;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.FlowControl;

import org.junit.Test;

/**
 * Adding an instance to a cluster database, against the stand-in clusterware and database: three
 * nodes, the database orcl with instances on the first two, their redo threads 1 and 2.
 */
public class InstanceMgmtHelperClusterTest {
    private final File base;
    private final String home = DBCAHome.getInstance(new File("stubs/home").getAbsolutePath()).getHome();
    private final InstanceMgmtHelper helper = InstanceMgmtHelper.getInstance();

    public InstanceMgmtHelperClusterTest() throws Exception {
        base = Files.createTempDirectory("base").toFile();
        new File(base, "standin/db/orcl").mkdirs();
        Files.writeString(new File(base, "standin/cluster").toPath(), "node node1 1 hub\nnode node2 2 hub\nnode node3 5 hub\n");
        Files.writeString(new File(base, "standin/db/orcl/state").toPath(), "status=OPEN\ncontrolfiles=" + base + "/control01.ctl\n");
        System.setProperty("ORACLE_BASE", base.getPath());
        DBInfoFactory.disposeDBInfoInstances();
    }

    /** Writes the control file with two log groups of each thread. */
    private void threads(int... threads) throws Exception {
        StringBuilder ctl = new StringBuilder("db_name=orcl\n");
        for (int thread : threads) {
            ctl.append(String.format("log=%d %d CURRENT /d/a.log\nlog=%d %d INACTIVE /d/b.log\n", thread * 2 - 1, thread, thread * 2, thread));
        }
        Files.writeString(new File(base, "control01.ctl").toPath(), ctl.toString());
    }

    private static DBSettings instanceNumbers(String... numbers) {
        DBSettings dbSettings = new DBSettings();
        for (int i = 0; i < numbers.length; i++) {
            dbSettings.getInitParamCollection().setInitParam("instance_number", "orcl" + (i + 1), numbers[i]);
        }
        return dbSettings;
    }

    @Test
    public void newInstanceTakesTheFreeNodeItsNumberAThreadUndoAndRedo() throws Exception {
        CRSCommand.run("srvctl", "add", "database", "-db", "orcl", "-oraclehome", home, "-dbtype", "RAC");
        CRSCommand.run("srvctl", "add", "instance", "-db", "orcl", "-instance", "orcl1", "-node", "node1");
        CRSCommand.run("srvctl", "add", "instance", "-db", "orcl", "-instance", "orcl2", "-node", "node2");
        threads(1, 2);

        assertEquals("orcl3", helper.getDefaultInstanceName(List.of("orcl1", "ORCL2"), "orcl"));
        assertEquals(List.of("node3"), helper.getAvailableNodes(List.of("orcl1", "orcl2"), "orcl"));
        DBInfo dbInfo = DBInfoFactory.getDBInfo(home, "orcl");
        assertTrue(helper.isInstanceExisting("ORCL2", dbInfo));
        assertFalse(helper.isInstanceExisting("orcl3", dbInfo));
        assertEquals(1, InstanceMgmtHelper.validateForDuplicateInstanceName("Orcl1", dbInfo, "orcl").size());
        assertTrue(InstanceMgmtHelper.validateForDuplicateInstanceName("orcl3", dbInfo, "orcl").isEmpty());

        DBConfigSettings config = new DBConfigSettings();
        DBSettings db = instanceNumbers("1", "2");
        config.setDbSettings(db);
        int instanceNumber = helper.calculateNewInstanceNumber(db, "node3");
        int threadNumber = helper.calculateNewThreadNumber("orcl", null, null);
        assertEquals(5, instanceNumber);
        assertEquals(3, threadNumber);

        // The flow's action adds the undo tablespace and the redo groups of the new instance.
        config.getInstanceMgmtSettings().setInstanceMgmtType(InstanceMgmtType.ADD_INSTANCE);
        config.getInstanceMgmtSettings().setInstanceName("orcl3");
        db.getInitParamCollection().setInitParam("instance_number", "orcl3", String.valueOf(instanceNumber));
        db.getInitParamCollection().setInitParam("thread", "orcl3", String.valueOf(threadNumber));
        for (int i = 1; i <= 4; i++) {
            RedologGroupSettings group = new RedologGroupSettings();
            group.setId(String.valueOf(i));
            group.setThread((i + 1) / 2);
            RedologGroupSettings.Member member = new RedologGroupSettings.Member();
            member.setLocation("/d");
            group.getMembers().add(member);
            db.getStorageSettings().getRedologGroupSettings().add(group);
        }
        DBConfigToolSettings toolSettings = new DBConfigToolSettings();
        toolSettings.setDBOperationType(DBOperationType.MANAGE_INSTANCE);
        FlowContext flowContext = new FlowContext(new FlowControl(), toolSettings, config);
        PrepareAdvConfigOptionsAction action = new PrepareAdvConfigOptionsAction();
        action.execute(flowContext);
        assertFalse(flowContext.getFlowControl().isStopped());
        assertEquals("SUMMARY", action.transition(flowContext).getName());
        TablespaceSettings undo = db.getStorageSettings().getTablespaceSettings().get(0);
        assertEquals("UNDOTBS5 orcl3", undo.getId() + " " + undo.getInstanceName());
        assertEquals("UNDOTBS5", db.getInitParamCollection().getInitParam("undo_tablespace", "orcl3").getValue());
        List<RedologGroupSettings> groups = db.getStorageSettings().getRedologGroupSettings();
        assertEquals(6, groups.size());
        assertEquals("6 3", groups.get(5).getId() + " " + groups.get(5).getThread());
        assertEquals(" ('/d/redo06.log') SIZE 204800K REUSE", groups.get(5).getSQLGenerator(false, true).getFilespecsClause());

        // A thread that has groups already stops the flow.
        db.getInitParamCollection().setInitParam("instance_number", "orcl3", "6");
        action.execute(flowContext);
        assertTrue(flowContext.getFlowControl().isStopped());
        assertEquals(6, db.getStorageSettings().getRedologGroupSettings().size());
    }

    @Test
    public void newNumbersFillTheFirstGap() throws Exception {
        // node2's number 2 when free, else 1 when free, else the first gap, else past the highest
        assertEquals(2, helper.calculateNewInstanceNumber(instanceNumbers("1", "3"), "node2"));
        assertEquals(1, helper.calculateNewInstanceNumber(instanceNumbers("2", "3"), "node2"));
        assertEquals(3, helper.calculateNewInstanceNumber(instanceNumbers("4", "2", "1"), "node2"));
        assertEquals(3, helper.calculateNewInstanceNumber(instanceNumbers("2", "1"), "node2"));
        assertEquals(0, helper.calculateNewInstanceNumber(instanceNumbers(), "node2"));

        int[][] threadsAndNew = {{1, 3, 2}, {2, 1}, {1, 2, 3}, {0}};
        for (int[] threads : threadsAndNew) {
            threads(Arrays.copyOf(threads, threads.length - 1));
            assertEquals(threads[threads.length - 1], helper.calculateNewThreadNumber("orcl", null, null));
        }
    }

    @Test
    public void missingThreadParameterStopsTheRun() throws Exception {
        ProgramRun run = new ProgramRun().run("MANAGE_INSTANCE", "<void property=\"instanceMgmtSettings\"><void property="
                + "\"instanceMgmtType\"><object class=\"oracle.assistants.common.bean.enums.InstanceMgmtType\" field=\"ADD_INSTANCE\"/>"
                + "</void><void property=\"instanceName\"><string>orcl3</string></void></void><void property=\"dbSettings\">"
                + "<void property=\"sid\"><string>orcl</string></void><void property=\"initParamCollection\"><void method="
                + "\"setInitParam\"><string>instance_number</string><string>orcl3</string><string>3</string></void></void></void>");
        assertEquals(run.output, 1, run.status);
        assertTrue(run.output, run.output.contains("The thread init parameter of the new instance is not set."));
    }
}
