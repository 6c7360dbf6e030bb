/*
 * Checks RACConfigHelper's redo log rules against a database built in openDatabase. The fixture
 * starts the database from a pfile, creates its control file with groups 1 to 3 on thread 1 and
 * opens it with resetlogs. It then adds groups 4 and 5 on thread 2 through createRedologThreads.
 * groups builds the requested groups, settings wraps them with the instances RDB1 and RDB2, and
 * existing renders the database's groups as "thread:id", so each test compares the layout before
 * and after a helper call.
 */
package oracle.assistants.dbca.driver.backend.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import oracle.assistants.common.base.bean.Size;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.enums.SizeUnitType;
import oracle.assistants.common.bean.storage.RedologGroupSettings;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.assistants.dbca.util.DBCAHome;

import org.junit.Before;
import org.junit.Test;

/**
 * The redo log rules of RACConfigHelper against an open stand-in database whose thread 1 has the
 * groups 1 to 3 (1 current) and whose enabled thread 2 has the groups 4 and 5.
 */
public class RACConfigHelperRedoTest {
    private File base;
    private DBInfo dbInfo;

    /**
     * Each group is 1 MB with one member, redoN.log, in the base folder.
     */
    private RedologGroupSettings group(int id, int thread) {
        RedologGroupSettings group = new RedologGroupSettings();
        group.setId(String.valueOf(id));
        group.setThread(thread);
        group.setSize(new Size(1, SizeUnitType.MB));
        RedologGroupSettings.Member member = new RedologGroupSettings.Member();
        member.setLocation(base.getPath());
        member.setName("redo" + id + ".log");
        group.getMembers().add(member);
        return group;
    }

    /**
     * Ids 1 to 3 always stay on thread 1 and the others take the given thread: groups(2, 1, 4, 5)
     * gives 1:1, 2:4 and 2:5.
     */
    private List<RedologGroupSettings> groups(int thread, int... ids) {
        List<RedologGroupSettings> groups = new ArrayList<RedologGroupSettings>();
        for (int id : ids) {
            groups.add(group(id, id <= 3 ? 1 : thread));
        }
        return groups;
    }

    private DBConfigToolSettings settings(List<RedologGroupSettings> groups) {
        DBConfigToolSettings settings = new DBConfigToolSettings();
        settings.setDbConfigSettings(new DBConfigSettings());
        DBSettings dbSettings = new DBSettings();
        settings.getDbConfigSettings().setDbSettings(dbSettings);
        dbSettings.getRacDBSettings().setInstanceNames(new String[] {"RDB1", "RDB2"});
        dbSettings.getStorageSettings().setRedologGroupSettings(groups);
        return settings;
    }

    /**
     * The groups appear in the order getExistingRedologGroup returns them, space-separated, with
     * the trailing space trimmed.
     */
    private String existing() throws Exception {
        StringBuilder groups = new StringBuilder();
        for (RedologGroupSettings group : DBStorageLocationHelper.getExistingRedologGroup(dbInfo)) {
            groups.append(group.getThread()).append(':').append(group.getId()).append(' ');
        }
        return groups.toString().trim();
    }

    @Before
    public void openDatabase() throws Exception {
        // Cached DBInfo instances are disposed first, so getDBInfo opens the new base's database
        // and not one left by an earlier test.
        DBInfoFactory.disposeDBInfoInstances();
        base = Files.createTempDirectory("base").toFile();
        System.setProperty("ORACLE_BASE", base.getPath());
        DBCAHome.getInstance(new File("stubs/home").getAbsolutePath());
        Files.writeString(new File(base, "system01.dbf").toPath(), "1 /seed/system01.dbf\n");
        Files.writeString(new File(base, "init.ora").toPath(), "*.db_name=RDB\n*.control_files=" + base + "/c.ctl\n");
        dbInfo = DBInfoFactory.getDBInfo(DBCAHome.getInstance().getHome(), "RDB1");
        dbInfo.executeSql("startup nomount pfile='" + base + "/init.ora'");
        // The clause becomes " GROUP 1<filespec>, GROUP 2<filespec>, GROUP 3<filespec>": there is
        // no comma before the first group.
        StringBuilder logfile = new StringBuilder();
        for (RedologGroupSettings group : groups(1, 1, 2, 3)) {
            logfile.append(logfile.length() == 0 ? "" : ",").append(" GROUP ").append(group.getId())
                   .append(group.getSQLGenerator(false, false).getFilespecsClause());
        }
        // The control file is created with resetlogs, so the database can only open with
        // resetlogs.
        dbInfo.executeSql("create controlfile set database \"RDB\" datafile '" + base + "/system01.dbf' logfile" + logfile + " resetlogs");
        dbInfo.executeSql("alter database open resetlogs");
        // Group 1 already exists on thread 1, so only groups 4 and 5 are added, as the thread 2
        // groups that the following assertion checks.
        RACConfigHelper.createRedologThreads(dbInfo, groups(2, 1, 4, 5), false, false);
        assertEquals("1:1 1:2 1:3 2:4 2:5", existing());
    }

    @Test
    public void renameDisablesAThreadWhoseGroupCannotBeDroppedAndEnablesItWithItsNewGroups() throws Exception {
        // Thread 2 asks for groups 6 and 7. The log shows a failed first drop of group 4, then
        // thread 2 disabled, groups 4 and 5 dropped, and 6 and 7 added with ENABLE PUBLIC THREAD
        // 2. The second distinct thread in v$log is still 2.
        RACConfigHelper.processRedologsForRenameDB(settings(groups(2, 1, 2, 3, 6, 7)), dbInfo);
        assertEquals("1:1 1:2 1:3 2:6 2:7", existing());
        String log = Files.readString(new File(base, "standin/commands.log").toPath());
        assertTrue(log, log.matches("(?s).*drop logfile group 4\n.*disable thread 2\n.*drop logfile group 4\n.*drop logfile group 5\n"
                                    + ".*ADD LOGFILE THREAD 2 GROUP 6 .*, GROUP 7 .*ENABLE PUBLIC THREAD 2\n.*"));
        assertEquals("2", dbInfo.executeQuery("SELECT DISTINCT thread# FROM v$log ORDER BY 1")[1]);
    }

    @Test
    public void duplicateDropsTheGroupsItDoesNotHoldAndAddsThoseItHolds() throws Exception {
        // The first call keeps only groups 1 to 3 and drops 4 and 5. The second call then adds 8
        // and 9 on thread 3.
        RACConfigHelper.processRedologsForDuplicate(settings(groups(2, 1, 2, 3)), dbInfo);
        assertEquals("1:1 1:2 1:3", existing());
        RACConfigHelper.processRedologsForDuplicate(settings(groups(3, 1, 2, 3, 8, 9)), dbInfo);
        assertEquals("1:1 1:2 1:3 3:8 3:9", existing());
    }
}
