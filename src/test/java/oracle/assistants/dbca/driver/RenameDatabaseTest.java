/*
 * Builds a seed database SEED as files under a scratch base, then runs RENAME_DB to restore it
 * under a new name. The files are a clone template, one backup piece per datafile and source files
 * and folders, beside a scratch home whose bin and rdbms point at stubs/home. The row tables
 * ROOT_FILES, SEED_FILES and PDBS feed both seed(), which writes the backup pieces, and
 * settings(), which lists the same files in the response, so ids and names agree between the two.
 * The tests check the files made, the SQL in standin/commands.log, and the pfile in the home's dbs
 * folder.
 */
package oracle.assistants.dbca.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * RENAME_DB from the start: a seed database's clone template and backup are restored as a new
 * single instance database, through the stand-in database tools of a scratch home.
 */
public class RenameDatabaseTest {
    /**
     * Each row is an id, a file name under oradata/SEED, a tablespace, a StorageContentType
     * constant and a container id; the id also names the backup piece df<id>.
     */
    private static final String[][] ROOT_FILES = {{"1", "system01.dbf", "SYSTEM", "PERMANENT", "0"},
        {"3", "sysaux01.dbf", "SYSAUX", "PERMANENT", "0"}, {"4", "undotbs01.dbf", "UNDOTBS1", "UNDO", "0"},
        {"7", "users01.dbf", "USERS", "PERMANENT", "0"}};
    /**
     * The seed PDB's SYSTEM file in container 2, used only for a CDB.
     */
    private static final String[][] SEED_FILES = {{"5", "pdbseed/system01.dbf", "SYSTEM", "PERMANENT", "2"}};
    /**
     * PDB i gets datafile id 8 + i and container 3 + i through pdbFile.
     */
    private static final String[] PDBS = {"PDB1", "PDB2"};
    /**
     * Kept as one constant so the CDB test can find it by its exact text and replace it.
     */
    private static final String SPFILE = "<void property=\"spFileSettings\"><void property=\"useSPFile\"><boolean>true</boolean></void>"
            + "<void property=\"spFileLocation\"><string>{ORACLE_HOME}/dbs/spfile{SID}.ora</string></void></void>";

    @Test
    public void nonCDBIsRenamedAndTheSourceCleanedUp() throws Exception {
        // The replace below must match the sid element that settings() writes, word for word. Only
        // gdbName NEWDB.example.com is left, and NEWDB is expected as the SID in oratab and in the
        // dbs file names. cleanupSourceDBFiles is appended after the settings, at the
        // dbConfigSettings level.
        ProgramRun run = seed(false);
        // No SID is given: the rename takes it from the new name.
        run.run("RENAME_DB", settings(run, "NEWDB", false, "").replace("<void property=\"sid\"><string>NEWDB</string></void>", "")
                + "<void property=\"configPreferenceSettings\"><void property=\"cleanupSourceDBFiles\"><boolean>true</boolean></void></void>");
        assertEquals(run.output, 0, run.status);
        assertTrue(Files.readString(new File(run.base, "oratab").toPath()).contains("NEWDB:" + run.home + ":N"));
        for (String file : new String[] {"dbs/orapwNEWDB", "dbs/initNEWDB.ora", "dbs/spfileNEWDB.ora"}) {
            assertTrue(file, new File(run.home, file).isFile());
        }
        String data = run.base + "/oradata/NEWDB/";
        for (String[] file : ROOT_FILES) {
            // Each restored file must start with its id and a space, the first line of backup
            // piece df<id>, so a file restored from the wrong piece fails here.
            assertTrue(file[1], Files.readString(new File(data + file[1]).toPath()).startsWith(file[0] + " "));
        }
        String log = run.read("standin", "commands.log");
        // Datafiles are listed in ROOT_FILES order. The redo groups were given size 50 and the
        // datafiles size 20, which the SQL shows as 51200K and 20480K, that is 1024 KB per unit.
        assertTrue(log, log.contains("Create controlfile reuse set database \"NEWDB\" MAXINSTANCES 8 MAXLOGHISTORY 1 "
                + "MAXLOGFILES 16 MAXLOGMEMBERS 3 MAXDATAFILES 1024 Datafile '" + data + "system01.dbf','" + data
                + "sysaux01.dbf','" + data + "undotbs01.dbf','" + data + "users01.dbf' LOGFILE GROUP 1 ('" + data
                + "redo01.log') SIZE 51200K REUSE, GROUP 2 ('" + data + "redo02.log') SIZE 51200K REUSE RESETLOGS"));
        assertTrue(log, log.contains("alter database open resetlogs"));
        assertTrue(log, log.contains("ALTER TABLESPACE TEMP ADD TEMPFILE '" + data + "temp01.dbf' SIZE 20480K REUSE"));
        assertTrue(log, log.contains("alter user system account unlock") && log.contains("alter user dbsnmp account unlock"));
        assertTrue(Files.readString(new File(run.home, "dbs/initNEWDB.ora").toPath()).contains("*.db_name=NEWDB"));
        // With cleanupSourceDBFiles, the source's datafile and its admin and recovery folders must
        // be gone.
        assertFalse(new File(run.base, "oradata/SEED/system01.dbf").exists());
        assertFalse(new File(run.base, "admin/SEED").exists());
        assertFalse(new File(run.base, "fra/SEED").exists());
        // The recovery area gets one folder of the new name.
        assertTrue(new File(run.base, "fra/NEWDB").isDirectory());
        assertFalse(new File(run.base, "fra/NEWDB/NEWDB").exists());
    }

    @Test
    public void cdbWithOMFGetsItsPDBsNewCharacterSetAndEMExpress() throws Exception {
        // characterSettings goes in through more, inside dbSettings. The leading </void> of the
        // appended text closes dbConfigSettings early, so emConfigSettings is set on the bean that
        // holds it. The </void> that ProgramRun adds after the settings then closes
        // emConfigSettings.
        ProgramRun run = seed(true);
        // No spfile settings: the database is started from its pfile.
        run.run("RENAME_DB", settings(run, "NEWCDB", true, "<void property=\"characterSettings\"><void property=\"characterSet\">"
                + "<string>AL32UTF8</string></void></void>").replace(SPFILE, "<void property=\"spFileSettings\"><null/></void>") + "</void><void property=\"emConfigSettings\">"
                + "<void property=\"configureEMDBExpress\"><object class=\"oracle.assistants.common.bean.enums.BooleanType\" "
                + "field=\"TRUE\"/></void><void property=\"EMDBExpressPort\"><int>5501</int></void>");
        assertEquals(run.output, 0, run.status);
        String log = run.read("standin", "commands.log");
        // Restored under db_create_file_dest at names the restore chose, which the new control file names.
        Matcher restored = Pattern.compile("'(" + run.base + "/oradata/NEWCDB/datafile/[^']+)'").matcher(log);
        assertTrue(log, restored.find() && new File(restored.group(1)).isFile());
        // With OMF the redo groups are expected without member names.
        assertTrue(log, log.contains("LOGFILE GROUP 1 SIZE 51200K, GROUP 2 SIZE 51200K RESETLOGS"));
        assertTrue(log, log.contains("SELECT name FROM v$controlfile"));
        assertTrue(log, log.contains("ALTER TABLESPACE TEMP ADD TEMPFILE SIZE 20480K AUTOEXTEND"));
        assertTrue(log, log.contains("ALTER SESSION SET CONTAINER = PDB2") && log.contains("alter user pdbadmin account unlock"));
        assertTrue(log, log.contains("startup restrict") && log.contains("alter database character set INTERNAL_CONVERT AL32UTF8"));
        assertTrue(log, log.contains("ALTER PLUGGABLE DATABASE ALL OPEN") && log.contains("dbms_xdb_config.setHTTPsPort(5501)"));
        assertTrue(log, log.contains("@" + run.home + "/rdbms/admin/execemx.sql"));
        String pfile = Files.readString(new File(run.home, "dbs/initNEWCDB.ora").toPath());
        // The control file is expected under the controlfile folder, and the spfile must not exist
        // because spFileSettings was set to null.
        assertTrue(pfile, pfile.contains("*.control_files=(\"" + run.base + "/oradata/NEWCDB/controlfile/"));
        assertFalse(new File(run.home, "dbs/spfileNEWCDB.ora").exists());
    }

    @Test
    public void failedRestoreEndsTheRun() throws Exception {
        ProgramRun run = seed(false);
        // df7 is the backup of users01.dbf; without it the restore of datafile 7 is expected to
        // fail the run before any control file is created.
        new File(run.base, "seed/backup/df7").delete();
        run.run("RENAME_DB", settings(run, "NEWDB", false, ""));
        assertEquals(run.output, 1, run.status);
        assertTrue(run.output, run.output.contains("DBCA Operation failed.") && run.output.contains("datafile 7"));
        assertFalse(run.read("standin", "commands.log").contains("Create controlfile"));
    }

    /**
     * Makes the seed database SEED: its clone template (.dbc with the init parameters, the .ctl
     * beside it), its backup pieces, the files and folders of the source, and a scratch home with
     * the stand-in tools.
     */
    static ProgramRun seed(boolean cdb) throws IOException {
        ProgramRun run = new ProgramRun();
        String base = run.base.getPath();
        // A scratch home under the base, so the dbs files each run writes stay under its own base.
        run.home = new File(run.base, "home");
        new File(run.home, "bin").mkdirs();
        new File(run.home, "dbs").mkdirs();
        // Each tool in stubs/home/bin is linked one by one into a real bin folder, while rdbms is
        // linked whole; the CDB test expects execemx.sql from that rdbms path under the scratch
        // home.
        for (File tool : new File("stubs/home/bin").getAbsoluteFile().listFiles()) {
            Files.createSymbolicLink(new File(run.home, "bin/" + tool.getName()).toPath(), tool.toPath());
        }
        Files.createSymbolicLink(new File(run.home, "rdbms").toPath(), new File("stubs/home/rdbms").getAbsoluteFile().toPath());
        // The clone template names only db_recovery_file_dest, pointing at the base's fra folder.
        write(base + "/seed/seed.dbc", "<DatabaseTemplate name=\"seed\"><InitParamAttributes><InitParams>"
              + "<initParam name=\"db_recovery_file_dest\" value=\"" + base + "/fra\"/></InitParams></InitParamAttributes></DatabaseTemplate>");
        write(base + "/seed/seed.ctl", "db_name=SEED\n");
        for (String[] file : files(cdb)) {
            String dictionary = "NLS_CHARACTERSET=WE8MSWIN1252\nNLS_NCHAR_CHARACTERSET=AL16UTF16\nTABLESPACE.UNDOTBS1=UNDO\n"
                    + (cdb ? "PDB.PDB$SEED=2\nPDB.PDB1=3\nPDB.PDB2=4\n" : "");
            // Backup piece df<id> holds the id and the file's seed path. Only piece 1, for SYSTEM,
            // also carries the dictionary: character sets, the UNDO tablespace and, for a CDB, the
            // PDB numbers 2 to 4. The matching source file under oradata/SEED holds just "source".
            write(base + "/seed/backup/df" + file[0], file[0] + " /seed/" + file[1] + "\n" + (file[0].equals("1") ? dictionary : ""));
            write(base + "/oradata/SEED/" + file[1], "source");
        }
        // The non-CDB test expects these folders to be removed by the cleanup.
        new File(run.base, "admin/SEED/adump").mkdirs();
        new File(run.base, "fra/SEED").mkdirs();
        return run;
    }

    /**
     * For a non-CDB the ROOT_FILES array itself is returned, not a copy. For a CDB the rows come
     * as root, seed, then PDBs, with ids 1, 3, 4, 7, 5, 8, 9.
     */
    private static String[][] files(boolean cdb) {
        if (!cdb) {
            return ROOT_FILES;
        }
        String[][] files = new String[ROOT_FILES.length + SEED_FILES.length + PDBS.length][];
        System.arraycopy(ROOT_FILES, 0, files, 0, ROOT_FILES.length);
        System.arraycopy(SEED_FILES, 0, files, ROOT_FILES.length, SEED_FILES.length);
        for (int i = 0; i < PDBS.length; i++) {
            files[ROOT_FILES.length + SEED_FILES.length + i] = pdbFile(i);
        }
        return files;
    }

    /**
     * For example, i = 1 gives {"9", "PDB2/system01.dbf", "SYSTEM", "PERMANENT", "4"}.
     */
    private static String[] pdbFile(int i) {
        return new String[] {String.valueOf(8 + i), PDBS[i] + "/system01.dbf", "SYSTEM", "PERMANENT", String.valueOf(3 + i)};
    }

    /**
     * The response file's database settings for the rename of SEED, with the source's files
     * where seed() put them.
     */
    static String settings(ProgramRun run, String name, boolean cdb, String more) {
        // more is inserted inside dbSettings right after the passwords, so it must hold dbSettings
        // properties or close that element itself.
        String base = run.base.getPath();
        StringBuilder datafiles = new StringBuilder();
        // The root files, and the seed files for a CDB, go in the clone datafile list; PDB files
        // go in each PDB's own dataFiles below.
        for (String[] file : cdb ? concat(ROOT_FILES, SEED_FILES) : ROOT_FILES) {
            datafiles.append(file(base, file));
        }
        StringBuilder pdbs = new StringBuilder();
        // Runs only for a CDB. Each PDB gets its SYSTEM file and a temp file with an empty id,
        // TEMPORARY content and the same container id.
        for (int i = 0; cdb && i < PDBS.length; i++) {
            pdbs.append("<void method=\"add\"><object class=\"oracle.assistants.common.bean.PDBSettings\">"
                    + "<void property=\"pdbName\"><string>" + PDBS[i] + "</string></void><void property=\"dataFiles\">"
                    + file(base, pdbFile(i)) + file(base, new String[] {"", PDBS[i] + "/temp01.dbf", "TEMP", "TEMPORARY",
                            String.valueOf(3 + i)}) + "</void></object></void>");
        }
        StringBuilder redo = new StringBuilder();
        // Two groups, each of size 50, with one member redo0<group>.log in the seed's folder.
        for (int group = 1; group <= 2; group++) {
            redo.append("<void method=\"add\"><object class=\"oracle.assistants.common.bean.storage.RedologGroupSettings\">"
                    + "<void property=\"id\"><string>" + group + "</string></void>" + size(50)
                    + "<void property=\"members\"><void method=\"add\"><object class=\"oracle.assistants.common.bean.storage."
                    + "RedologGroupSettings$Member\"><void property=\"name\"><string>redo0" + group + ".log</string></void>"
                    + "<void property=\"location\"><string>" + base + "/oradata/SEED</string></void></object></void></void>"
                    + "</object></void>");
        }
        // Names and init parameters keep their braces, for example {DB_UNIQUE_NAME}. jarFile
        // points at the backup folder that seed() wrote, and the template path points at seed.dbc.
        return "<void property=\"dbSettings\"><void property=\"gdbName\"><string>" + name + ".example.com</string></void>"
                + "<void property=\"sid\"><string>" + name + "</string></void>" + password("SYS_PASSWORD", "Sys_1") + password("SYSTEM_PASSWORD", "System@1") + password("DBSNMP_PASSWORD", "Snmp@1")
                + password("PDB_ADMIN_PASSWORD", "Pdb@1") + more
                + "<void property=\"useOMF\"><boolean>" + cdb + "</boolean></void>"
                + "<void property=\"dbFileLocation\"><string>{ORACLE_BASE}/oradata/{DB_UNIQUE_NAME}</string></void>"
                + "<void property=\"configFRA\"><boolean>true</boolean></void>"
                + "<void property=\"fraLocation\"><string>{ORACLE_BASE}/fra/{DB_UNIQUE_NAME}</string></void>"
                + "<void property=\"initParamCollection\">" + param("db_name", "{DB_NAME}")
                + param("db_unique_name", "{DB_UNIQUE_NAME}") + param("db_block_size", "8192") + param("sga_target", "1G")
                + param("undo_tablespace", "UNDOTBS1") + param("local_listener", "LISTENER_SEED")
                + param("control_files", "(\"{ORACLE_BASE}/oradata/{DB_UNIQUE_NAME}/control01.ctl\")") + "</void>"
                + SPFILE
                + "<void property=\"storageSettings\"><void property=\"cloneDatafileSettings\">"
                + "<object class=\"oracle.assistants.common.bean.storage.CloneDatafileSettings\">"
                + "<void property=\"jarFile\"><string>" + base + "/seed/backup</string></void>"
                + "<void property=\"sourceDBName\"><string>SEED</string></void><void property=\"cdb\"><boolean>" + cdb
                + "</boolean></void><void property=\"datafiles\">" + datafiles + "</void></object></void>"
                + "<void property=\"cloneTempfileSettings\"><object class=\"oracle.assistants.common.bean.storage.CloneTempfileSettings\">"
                + "<void property=\"tempfiles\">" + file(base, new String[] {"1", "temp01.dbf", "TEMP", "TEMPORARY", "0"})
                + "</void></object></void><void property=\"redologGroupSettings\">" + redo + "</void></void>"
                + "<void property=\"pdbSettings\">" + pdbs + "</void></void>"
                + "<void property=\"templateConfigSettings\"><void property=\"selectedTemplateSettings\">"
                + "<object class=\"oracle.assistants.dbca.bean.TemplateSettings\"><void property=\"path\"><string>" + base
                + "/seed/seed.dbc</string></void></object></void></void>";
    }

    /**
     * Builds a StorageDataFile from a row: the file under base/oradata/SEED, its tablespace,
     * content type and container, and a size of 20.
     */
    private static String file(String base, String[] file) {
        return "<void method=\"add\"><object class=\"oracle.assistants.common.bean.storage.StorageDataFile\">"
                + "<void property=\"id\"><string>" + file[0] + "</string></void><void property=\"file\"><string>" + base
                + "/oradata/SEED/" + file[1] + "</string></void><void property=\"tablespace\"><string>" + file[2]
                + "</string></void><void property=\"storageFileContentType\"><object class=\"oracle.assistants.common.bean."
                + "enums.StorageContentType\" field=\"" + file[3] + "\"/></void><void property=\"conID\"><int>" + file[4]
                + "</int></void>" + size(20) + "</object></void>";
    }

    /**
     * Wraps the number as the long value of a Size bean.
     */
    private static String size(int mb) {
        return "<void property=\"size\"><object class=\"oracle.assistants.common.base.bean.Size\"><void property=\"value\">"
                + "<long>" + mb + "</long></void></object></void>";
    }

    /**
     * Takes the full PasswordType constant name, such as SYS_PASSWORD.
     */
    private static String password(String type, String password) {
        return "<void method=\"setPassword\"><object class=\"oracle.assistants.common.bean.enums.PasswordType\" field=\""
                + type + "\"/><string>" + password + "</string></void>";
    }

    /**
     * One setInitParam(name, value) call on initParamCollection per parameter.
     */
    private static String param(String name, String value) {
        return "<void method=\"setInitParam\"><string>" + name + "</string><string>" + value + "</string></void>";
    }

    /**
     * Copies the row references of a, then of b, into a new array; the rows themselves are shared.
     */
    private static String[][] concat(String[][] a, String[][] b) {
        String[][] all = new String[a.length + b.length][];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    /**
     * Makes the parent folders first, since Files.writeString does not create them.
     */
    private static void write(String path, String text) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }
}
