/*
 * Runs the silent start script through ProgramRun, which takes an operation name and a settings
 * fragment and exposes the exit status, the captured output, the scratch base, the home and a
 * reader for files under the base. DB holds the least database settings a run needs. FOLDERS adds
 * locations built from {ORACLE_BASE}, {SID} and {DB_UNIQUE_NAME}, so each test can check which
 * folders a run makes under run.base. The grid home test reuses one ProgramRun for three runs, so
 * the grid home and the srvctl link it builds carry from one run to the next, and the order of
 * those runs matters.
 */
package oracle.assistants.dbca.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The silent run from the start script: the operations that need no database, and the refusal of
 * a grid home.
 */
public class SilentRunTest {
    /**
     * The fragment leaves the dbSettings element open: the template test closes it with a leading
     * "</void>", and FOLDERS closes it with the last "</void>" of its storage settings.
     */
    private static final String DB = "<void property=\"dbSettings\"><void property=\"gdbName\"><string>dup.example.com</string></void>"
            + "<void property=\"sid\"><string>dup</string></void>"
            + "<void property=\"dbConfigType\"><object class=\"oracle.assistants.common.bean.enums.DBConfigType\" field=\"SI\"/></void>";
    /**
     * Each location is resolved against the run's base, so with the unique name dup the duplicate
     * run is expected to make oradata/dup, admin/dup/adump and, under fraLocation, fra/DUP.
     */
    private static final String FOLDERS = DB
            + "<void property=\"configFRA\"><boolean>true</boolean></void>"
            + "<void property=\"fraLocation\"><string>{ORACLE_BASE}/fra</string></void>"
            + "<void property=\"passwordFileLocation\"><string>{ORACLE_BASE}/dbs/orapw{SID}</string></void>"
            + "<void property=\"initParamCollection\"><void method=\"setInitParam\"><string>audit_file_dest</string>"
            + "<string>{ORACLE_BASE}/admin/{DB_UNIQUE_NAME}/adump</string></void></void>"
            + "<void property=\"storageSettings\"><void property=\"cloneDatafileSettings\">"
            + "<object class=\"oracle.assistants.common.bean.storage.CloneDatafileSettings\"><void property=\"datafiles\">"
            + "<void method=\"add\"><object class=\"oracle.assistants.common.bean.storage.StorageDataFile\">"
            + "<void property=\"file\"><string>{ORACLE_BASE}/oradata/{DB_UNIQUE_NAME}/system01.dbf</string></void>"
            + "</object></void></void></object></void></void></void>";

    @Test
    public void templateFromTemplateMakesTheNewTemplatesFolder() throws Exception {
        // The new template's path ends in templates/new/my.dbt, so its parent folder templates/new
        // is the one the run is expected to create.
        String template = DB + "</void><void property=\"templateConfigSettings\">"
                + "<void property=\"templateMgmtType\"><object class=\"oracle.assistants.dbca.bean.enums.TemplateMgmtType\" field=\"CREATE_TEMPLATE\"/></void>"
                + "<void property=\"templateCreationType\"><object class=\"oracle.assistants.dbca.bean.enums.TemplateCreationType\" field=\"CREATE_TEMPLATE_FROM_TEMPLATE\"/></void>"
                + "<void property=\"templateCreationSettings\"><object class=\"oracle.assistants.dbca.bean.TemplateSettings\">"
                + "<void property=\"path\"><string>{ORACLE_BASE}/templates/new/my.dbt</string></void></object></void></void>";
        ProgramRun run = new ProgramRun().run("MANAGE_TEMPLATE", template);
        // The output is the assertion message, so a non-zero status shows what the script printed.
        assertEquals(run.output, 0, run.status);
        assertTrue(new File(run.base, "templates/new").isDirectory());
        assertTrue(run.output, run.output.contains("DBCA_PROGRESS : 100%"));
        // The trace lands under cfgtoollogs/dbca/dup, a folder named after the database in DB, and
        // it shows that the template job itself ran.
        assertTrue(run.read("cfgtoollogs/dbca/dup", "trace.log").contains("Initializing template generation composite job"));

        // A path whose variable is not set is reported, and no folder is made.
        run = new ProgramRun().run("MANAGE_TEMPLATE", template.replace("{ORACLE_BASE}", "{TEMPLATE_HOME}"));
        // The run still reaches 100% and prints no exception text, so an unset variable in a path
        // ends as a FATAL line and not as a thrown error.
        assertTrue(run.output, run.output.contains("[FATAL] The variable TEMPLATE_HOME used in")
                   && run.output.contains("DBCA_PROGRESS : 100%") && !run.output.contains("Exception"));
    }

    @Test
    public void duplicateAndSnapshotMakeTheirFolders() throws Exception {
        ProgramRun duplicate = new ProgramRun().run("DUPLICATE_DB", FOLDERS);
        assertEquals(duplicate.output, 0, duplicate.status);
        // Only adump, the password file's dbs folder, oradata/dup and fra come from FOLDERS. The
        // pfile, dpdump, hdump, audit and log folders must be made by the duplicate itself.
        for (String folder : new String[] {"admin/dup/adump", "admin/dup/pfile", "admin/dup/dpdump", "admin/dup/hdump",
                                           "audit", "dbs", "oradata/dup", "fra/DUP", "cfgtoollogs/dbca/dup"}) {
            assertTrue(folder, new File(duplicate.base, folder).isDirectory());
        }
        // A snapshot uses the same settings but must make only the admin folders, leaving oradata
        // and fra absent.
        ProgramRun snapshot = new ProgramRun().run("SNAPSHOT_DB", FOLDERS);
        assertEquals(snapshot.output, 0, snapshot.status);
        assertTrue(new File(snapshot.base, "admin/dup/hdump").isDirectory());
        assertFalse(new File(snapshot.base, "oradata").exists());
        assertFalse(new File(snapshot.base, "fra").exists());
    }

    @Test
    public void gridHomeIsRefusedUnlessItHoldsTheManagementDatabase() throws Exception {
        // A home holding crs/install and bin/crsctl is the grid home this test builds; run.home
        // has to be set before run is called.
        ProgramRun run = new ProgramRun();
        run.home = new File(run.base, "grid");
        new File(run.home, "crs/install").mkdirs();
        new File(run.home, "bin").mkdirs();
        new File(run.home, "bin/crsctl").createNewFile();
        run.run("DUPLICATE_DB", FOLDERS);
        // Status 1 with no admin folder shows the grid home check runs before any folder is made.
        assertEquals(1, run.status);
        assertTrue(run.output, run.output.contains("not supported from a grid (clusterware) home"));
        assertFalse(new File(run.base, "admin").exists());

        // A management database is forced to single instance and skips the grid home check.
        run.run("DUPLICATE_DB", FOLDERS.replace("dup.example.com", "_mgmtdb").replace("<string>dup</string>", "<string>-MGMTDB</string>")
                + "<void property=\"dbSettings\"><void property=\"dbConfigType\"><object class=\"oracle.assistants.common.bean.enums.DBConfigType\" field=\"RAC\"/></void></void>");
        // The replacements turn the global name into _mgmtdb and the SID into -MGMTDB, and the
        // appended dbSettings asks for RAC. The run still succeeds from the grid home, and its
        // trace under _mgmtdb lacks "OPS = true", so RAC was not used.
        assertEquals(run.output, 0, run.status);
        assertTrue(new File(run.base, "admin/_mgmtdb/hdump").isDirectory());
        assertFalse(run.read("cfgtoollogs/dbca/_mgmtdb", "trace.log").contains("OPS = true"));

        // Its deletion is refused on a node where it has no instance.
        Files.createSymbolicLink(new File(run.home, "bin/srvctl").toPath(), new File("stubs/home/bin/srvctl").getAbsoluteFile().toPath());
        run.run("DELETE_DATABASE", "<void property=\"dbSettings\"><void property=\"sourceDB\"><string>_mgmtdb</string></void></void>");
        assertEquals(1, run.status);
        assertTrue(run.output, run.output.contains("has no instance on the local node"));
    }
}
