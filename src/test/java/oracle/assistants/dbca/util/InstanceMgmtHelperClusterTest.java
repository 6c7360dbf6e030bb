package oracle.assistants.dbca.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.lib.crs.CRSCommand;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;

import org.junit.Test;

/**
 * Where a new instance of a cluster database goes, against the stand-in clusterware: three nodes,
 * the database orcl with instances on the first two.
 */
public class InstanceMgmtHelperClusterTest {

    @Test
    public void newInstanceTakesTheFreeNodeAndItsNumber() throws Exception {
        File base = Files.createTempDirectory("base").toFile();
        new File(base, "standin").mkdirs();
        Files.writeString(new File(base, "standin/cluster").toPath(), "node node1 1 hub\nnode node2 2 hub\nnode node3 5 hub\n");
        System.setProperty("ORACLE_BASE", base.getPath());
        String home = DBCAHome.getInstance(new File("stubs/home").getAbsolutePath()).getHome();
        CRSCommand.run("srvctl", "add", "database", "-db", "orcl", "-oraclehome", home, "-dbtype", "RAC");
        CRSCommand.run("srvctl", "add", "instance", "-db", "orcl", "-instance", "orcl1", "-node", "node1");
        CRSCommand.run("srvctl", "add", "instance", "-db", "orcl", "-instance", "orcl2", "-node", "node2");

        InstanceMgmtHelper helper = InstanceMgmtHelper.getInstance();
        assertEquals(List.of("node3"), helper.getAvailableNodes(List.of("orcl1", "orcl2"), "orcl"));
        DBInfo dbInfo = DBInfoFactory.getDBInfo(home, "orcl");
        assertTrue(helper.isInstanceExisting("ORCL2", dbInfo));
        assertFalse(helper.isInstanceExisting("orcl3", dbInfo));
        assertEquals(1, InstanceMgmtHelper.validateForDuplicateInstanceName("Orcl1", dbInfo, "orcl").size());
        assertTrue(InstanceMgmtHelper.validateForDuplicateInstanceName("orcl3", dbInfo, "orcl").isEmpty());

        DBSettings dbSettings = new DBSettings();
        dbSettings.getInitParamCollection().setInitParam("instance_number", "orcl1", "1");
        dbSettings.getInitParamCollection().setInitParam("instance_number", "orcl2", "2");
        assertEquals(5, helper.calculateNewInstanceNumber(dbSettings, "node3"));
    }
}
