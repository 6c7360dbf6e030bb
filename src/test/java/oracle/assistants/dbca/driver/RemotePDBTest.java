/*
 * Sets up an open CDB1 holding PDB1 as plain files under a scratch base, then runs MANAGE_PDB to
 * create PDB2 from SRCPDB of a remote database. The tests check what the run leaves: the SQL
 * written to standin/commands.log, the state file, and the text dictionary in system01.dbf. Each
 * test goes through create(), and the tests differ only in the source type, the use of OMF and the
 * connect string.
 */
package oracle.assistants.dbca.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * MANAGE_PDB from the start: PDB2 of the open stand-in CDB1 is taken from SRCPDB of a remote
 * database over a database link, by a clone or a relocation.
 */
public class RemotePDBTest {

    @Test
    public void cloneIntoFolderOfNonOMFDatabase() throws Exception {
        // Without OMF the datafiles are mapped by file_name_convert. {PDB_NAME} in the source
        // location gives /remote/oradata/SRCPDB, and {ORACLE_BASE} with {DB_UNIQUE_NAME} CDB1
        // gives the new folder, which must exist after the run.
        ProgramRun run = create("REMOTEPDB", false, "remotehost:1521/SRC.example.com");
        assertEquals(run.output, 0, run.status);
        assertTrue(new File(run.base, "oradata/CDB1/PDB2").isDirectory());
        String log = run.read("standin", "commands.log");
        assertTrue(log, log.contains("CREATE PLUGGABLE DATABASE \"PDB2\" FROM \"SRCPDB\"@PDB2_CLONE_LINK file_name_convert="
                + "('/remote/oradata/SRCPDB','" + run.base + "/oradata/CDB1/PDB2')"));
        assertOpenAndLinkGone(run);
    }

    @Test
    public void relocateIntoOMFDatabase() throws Exception {
        // With OMF there is no folder mapping, so file_name_convert=NONE is expected; the connect
        // string here is a full descriptor rather than host:port/service.
        ProgramRun run = create("RELOCATEPDB", true, "(DESCRIPTION=(ADDRESS=(HOST=h))(CONNECT_DATA=(SERVICE_NAME=SRC)))");
        assertEquals(run.output, 0, run.status);
        String log = run.read("standin", "commands.log");
        assertTrue(log, log.contains("FROM \"SRCPDB\"@PDB2_CLONE_LINK RELOCATE file_name_convert=NONE"));
        assertOpenAndLinkGone(run);
    }

    @Test
    public void linkThatCannotConnectEndsTheRunAndIsDropped() throws Exception {
        // A bare "SRC" is expected to fail to connect, and the run must stop before any CREATE
        // PLUGGABLE statement.
        ProgramRun run = create("REMOTEPDB", false, "SRC");
        assertEquals(run.output, 1, run.status);
        assertTrue(run.output, run.output.contains("Unable to connect to the remote database through the database link PDB2_CLONE_LINK"));
        assertFalse(run.read("standin", "commands.log").contains("CREATE PLUGGABLE"));
        assertFalse(run.read("oradata/CDB1", "system01.dbf").contains("LINK."));
    }

    private static void assertOpenAndLinkGone(ProgramRun run) throws Exception {
        // PDB2 must be open read write in the state file and recorded in the dictionary as 4, the
        // number after the 2 and 3 that create() gives PDB$SEED and PDB1.
        assertTrue(run.read("standin/db/CDB1", "state").contains("pdb.PDB2=READ WRITE"));
        String dictionary = run.read("oradata/CDB1", "system01.dbf");
        assertTrue(dictionary, dictionary.contains("PDB.PDB2=4") && !dictionary.contains("LINK.") && !dictionary.contains("PDB_STATUS."));
    }

    /**
     * Opens CDB1 (holding PDB1) in the stand-in's state and runs the creation of PDB2 from the
     * remote database at the connect string.
     */
    private static ProgramRun create(String source, boolean omf, String connectString) throws Exception {
        ProgramRun run = new ProgramRun();
        // Ends with a slash, so the file names below are appended directly.
        String data = run.base + "/oradata/CDB1/";
        new File(run.base, "standin/db/CDB1").mkdirs();
        new File(data).mkdirs();
        // CDB1 starts OPEN with control01.ctl as its control file, which lists datafile 1 as
        // system01.dbf, and that file holds the dictionary lines.
        Files.writeString(new File(run.base, "standin/db/CDB1/state").toPath(),
                          "status=OPEN\nparam.db_name=CDB1\ncontrolfiles=" + data + "control01.ctl\n");
        Files.writeString(new File(data + "control01.ctl").toPath(), "db_name=CDB1\ndatafile=1 " + data + "system01.dbf\n");
        Files.writeString(new File(data + "system01.dbf").toPath(), "1 " + data + "system01.dbf\nPDB.PDB$SEED=2\nPDB.PDB1=3\n");
        // The source type becomes CREATE_PDB_FROM_REMOTEPDB or CREATE_PDB_FROM_RELOCATEPDB. The
        // local CDB is described in dbSettings, while the remote side is a separate DBSettings
        // object in sourceDbSettings, with the connect string as its sourceDB and c##link as the
        // link user.
        return run.run("MANAGE_PDB", "<void property=\"PDBConfigSettings\"><void property=\"pdbMgmtType\"><object class="
                + "\"oracle.assistants.dbca.bean.enums.PDBMgmtType\" field=\"CREATE_PDB\"/></void><void property=\"pdbSourceType\">"
                + "<object class=\"oracle.assistants.dbca.bean.enums.PDBSourceType\" field=\"CREATE_PDB_FROM_" + source
                + "\"/></void></void><void property=\"dbSettings\"><void property=\"gdbName\"><string>CDB1</string></void>"
                + "<void property=\"sid\"><string>CDB1</string></void><void property=\"sourceDB\"><string>CDB1</string></void>"
                + "<void property=\"useOMF\"><boolean>" + omf + "</boolean></void>" + password("SYS_DBA_USER", "Sys_1")
                + pdb("PDB2", "{ORACLE_BASE}/oradata/{DB_UNIQUE_NAME}/PDB2") + "</void><void property=\"sourceDbSettings\"><object "
                + "class=\"oracle.assistants.common.bean.DBSettings\"><void property=\"sourceDB\"><string>" + connectString
                + "</string></void><void property=\"dbLinkUsername\"><string>c##link</string></void>" + password("DB_LINK_USER", "Link@1")
                + pdb("SRCPDB", "/remote/oradata/{PDB_NAME}") + "</object></void>");
    }

    /**
     * Adds one PDBSettings to the pdbSettings list; the location keeps its braces, which the tests
     * expect to see expanded in the SQL.
     */
    private static String pdb(String name, String location) {
        return "<void property=\"pdbSettings\"><void method=\"add\"><object class=\"oracle.assistants.common.bean.PDBSettings\">"
                + "<void property=\"pdbName\"><string>" + name + "</string></void><void property=\"datafileLocation\"><string>"
                + location + "</string></void></object></void></void>";
    }

    /**
     * The type is given without its _PASSWORD suffix, which is appended here.
     */
    private static String password(String type, String password) {
        return "<void method=\"setPassword\"><object class=\"oracle.assistants.common.bean.enums.PasswordType\" field=\""
                + type + "_PASSWORD\"/><string>" + password + "</string></void>";
    }
}
