/*
 * Tests adding an instance to a two-instance cluster database, both through a full program run and
 * through the helper's numbering methods. The constructor builds a scratch Oracle home and data
 * directory, writes the node list, a datafile listing, the control file and one init file per
 * instance, then registers and starts orcl with srvctl. addInstance turns its XML fragments into
 * MANAGE_INSTANCE settings through param and runs the program. The tests then check the exit
 * status, the output and the trace and command logs.
 */
package oracle.assistants.dbca.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.lib.crs.CRSCommand;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.dbca.driver.ProgramRun;

import org.junit.Test;

/**
 * Adding an instance to a cluster database, against the stand-in clusterware and database: three
 * nodes, the database orcl with its instances orcl1 and orcl2 on the first two, registered and
 * started through srvctl from a scratch home, their redo threads 1 and 2.
 */
public class InstanceMgmtHelperClusterTest {
    /**
     * JUnit 4 makes a new test object for each test method, so this constructor's setup runs again
     * before every test.
     */
    private final ProgramRun run = new ProgramRun();
    private final String data = run.base + "/oradata/orcl";
    private final InstanceMgmtHelper helper = InstanceMgmtHelper.getInstance();

    public InstanceMgmtHelperClusterTest() throws Exception {
        run.home = new File(run.base, "home");
        new File(run.home, "dbs").mkdirs();
        new File(data).mkdirs();
        // The link target is made absolute because a relative target would resolve against the
        // link's own directory, home, rather than the working directory.
        Files.createSymbolicLink(new File(run.home, "bin").toPath(), new File("stubs/home/bin").getAbsoluteFile().toPath());
        new File(run.base, "standin").mkdirs();
        // The third field is the node number; node3's 5 is what the first test expects as orcl3's
        // instance_number.
        Files.writeString(new File(run.base, "standin/cluster").toPath(), "node node1 1 hub\nnode node2 2 hub\nnode node3 5 hub\n");
        Files.writeString(new File(data, "system01.dbf").toPath(), "1 " + data + "/system01.dbf\nTABLESPACE.UNDOTBS1=UNDO\n"
                          + "TABLESPACE.UNDOTBS2=UNDO\n");
        // Gives log groups 1 and 2 for thread 1 and groups 3 and 4 for thread 2.
        threads(1, 2);
        for (int i = 1; i <= 2; i++) {
            Files.writeString(new File(run.home, "dbs/initorcl" + i + ".ora").toPath(), "*.db_name=orcl\n*.control_files=("
                              + data + "/control01.ctl)\norcl" + i + ".thread=" + i + "\norcl" + i + ".undo_tablespace=UNDOTBS" + i + "\n");
        }
        System.setProperty("ORACLE_BASE", run.base.getPath());
        DBCAHome.getInstance(run.home.getPath());
        DBInfoFactory.disposeDBInfoInstances();
        CRSCommand.run("srvctl", "add", "database", "-db", "orcl", "-oraclehome", run.home.getPath(), "-dbtype", "RAC");
        CRSCommand.run("srvctl", "add", "instance", "-db", "orcl", "-instance", "orcl1", "-node", "node1");
        CRSCommand.run("srvctl", "add", "instance", "-db", "orcl", "-instance", "orcl2", "-node", "node2");
        // Only the start is asserted; if the database is not running, every test fails here.
        assertTrue(CRSCommand.run("srvctl", "start", "database", "-db", "orcl").succeeded());
    }

    /** Writes the control file with two log groups of each thread, the threads enabled. */
    private void threads(int... threads) throws Exception {
        // Each call overwrites the control file, so the threads of the last call are the only ones
        // listed.
        StringBuilder ctl = new StringBuilder("db_name=orcl\ndatafile=1 " + data + "/system01.dbf\n");
        for (int thread : threads) {
            // Thread t gets groups 2t-1 (CURRENT) and 2t (INACTIVE); for example, thread 2 gives
            // groups 3 and 4.
            ctl.append(String.format("log=%d %d CURRENT /d/a.log\nlog=%d %d INACTIVE /d/b.log\nthread=%d\n", thread * 2 - 1, thread,
                                     thread * 2, thread, thread));
        }
        Files.writeString(new File(data, "control01.ctl").toPath(), ctl.toString());
    }

    private static DBSettings instanceNumbers(String... numbers) {
        DBSettings dbSettings = new DBSettings();
        for (int i = 0; i < numbers.length; i++) {
            // The i-th value goes to instance orcl(i+1), so ("1", "3") sets orcl1=1 and orcl2=3;
            // no values leave the collection empty.
            dbSettings.getInitParamCollection().setInitParam("instance_number", "orcl" + (i + 1), numbers[i]);
        }
        return dbSettings;
    }

    /** Runs ADD_INSTANCE on orcl with the settings' existing instance parameters and more. */
    private ProgramRun addInstance(String instanceName, String initParams, String storage) throws Exception {
        StringBuilder params = new StringBuilder();
        // orcl1 and orcl2 always get instance_number and thread 1 and 2; the caller's initParams
        // are appended after them.
        for (int i = 1; i <= 2; i++) {
            params.append(param("instance_number", "orcl" + i, String.valueOf(i))).append(param("thread", "orcl" + i, String.valueOf(i)));
        }
        // instanceName and storage are raw XML fragments; an empty instanceName leaves the name
        // unset, so the program chooses one.
        return run.run("MANAGE_INSTANCE", "<void property=\"instanceMgmtSettings\"><void property=\"instanceMgmtType\"><object class="
                + "\"oracle.assistants.common.bean.enums.InstanceMgmtType\" field=\"ADD_INSTANCE\"/></void>" + instanceName
                + "</void><void property=\"dbSettings\"><void property=\"gdbName\"><string>orcl</string></void>"
                + "<void property=\"initParamCollection\">" + params + initParams + "</void>" + storage + "</void>");
    }

    private static String param(String name, String sid, String value) {
        // Values are concatenated without XML escaping, so they must not contain markup
        // characters.
        return "<void method=\"setInitParam\"><string>" + name + "</string><string>" + sid + "</string><string>" + value
               + "</string></void>";
    }

    @Test
    public void newInstanceTakesItsNameTheFreeNodeItsNumberAThreadUndoAndRedo() throws Exception {
        // node3 is the only node without an instance, so orcl3 should go there with node3's number
        // 5 and the next thread, 3.
        addInstance("", "", "");
        assertEquals(run.output, 0, run.status);
        String trace = run.read("cfgtoollogs/dbca", "trace.log");
        assertTrue(trace, trace.contains("New instance orcl3 on node node3: instance_number 5, thread 3"));
        assertTrue(trace, trace.contains("Undo tablespace UNDOTBS5 for instance orcl3"));
        assertTrue(trace, trace.contains("Init parameter orcl3.undo_tablespace=UNDOTBS5"));
        assertTrue(trace, trace.contains("Redo log group 2 of thread 3"));
        // Confirms that the threads in use were queried through the running orcl1.
        assertTrue(run.read("standin", "commands.log").contains("sqlplus orcl1: SELECT DISTINCT thread# FROM v$log"));
    }

    @Test
    public void existingNameOrAThreadInUseStopsTheRun() throws Exception {
        // ORCL2 differs from orcl2 only in case and is still expected to be rejected.
        addInstance("<void property=\"instanceName\"><string>ORCL2</string></void>", "", "");
        assertEquals(run.output, 1, run.status);
        assertTrue(run.output, run.output.contains("Instance ORCL2 already exists for database orcl."));
        // The thread that the file gives wins, and the settings have groups of it.
        addInstance("", param("thread", "orcl3", "2"), "<void property=\"storageSettings\"><void property=\"redologGroupSettings\">"
                    + "<void method=\"add\"><object class=\"oracle.assistants.common.bean.storage.RedologGroupSettings\">"
                    + "<void property=\"id\"><string>3</string></void><void property=\"thread\"><int>2</int></void></object></void>"
                    + "</void></void>");
        // orcl3 asks for thread 2 while the storage settings hold a group of thread 2, so the run
        // fails with status 1.
        assertEquals(run.output, 1, run.status);
        assertTrue(run.output, run.output.contains("The database has redo log groups of thread 2 already."));
    }

    @Test
    public void newNumbersFillTheFirstGap() throws Exception {
        // node2's number 2 when free, else 1 when free, else the first gap, else past the highest
        assertEquals(2, helper.calculateNewInstanceNumber(instanceNumbers("1", "3"), "node2"));
        // 2 is taken and 1 is free, so 1; in the next case 1 and 2 are taken, so 3 fills the gap
        // before 4.
        assertEquals(1, helper.calculateNewInstanceNumber(instanceNumbers("2", "3"), "node2"));
        assertEquals(3, helper.calculateNewInstanceNumber(instanceNumbers("4", "2", "1"), "node2"));
        assertEquals(3, helper.calculateNewInstanceNumber(instanceNumbers("2", "1"), "node2"));
        // Without any instances the result is 0.
        assertEquals(0, helper.calculateNewInstanceNumber(instanceNumbers(), "node2"));

        // Each row lists the threads present, then the expected new thread: {1,3} gives 2, {2}
        // gives 1, {1,2} gives 3 and no threads gives 0.
        int[][] threadsAndNew = {{1, 3, 2}, {2, 1}, {1, 2, 3}, {0}};
        for (int[] threads : threadsAndNew) {
            // copyOf drops the last element, the expected value, before the control file is
            // rewritten.
            threads(Arrays.copyOf(threads, threads.length - 1));
            assertEquals(threads[threads.length - 1], helper.calculateNewThreadNumber("orcl", null, null));
        }
    }
}
