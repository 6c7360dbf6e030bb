/*
 * Checks two parts of RenameDatabaseHelper. getDatafileIDMapping picks the datafiles a rename
 * restores and the names they take. The two pfile writers produce the restore's parameter file and
 * the renamed instance's parameter file. The mapping test fills one DBSettings with root, cloned,
 * temporary and PDB files and compares the map for a plain database and for a CDB using OMF. The
 * pfile test shares one InitParamCollection between both writers and checks that neither changes
 * the collection.
 */
package oracle.assistants.dbca.driver.backend.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.util.VariableCollectionUtil;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.enums.StorageContentType;
import oracle.assistants.common.bean.storage.CloneDatafileSettings;
import oracle.assistants.common.bean.storage.StorageDataFile;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.TemplateSettings;

import org.junit.Test;

/**
 * The rules of a rename's restore: which datafiles are restored under which names, and the
 * parameter files of the restore and of the renamed instance.
 */
public class RenameDatabaseHelperTest {

    @Test
    public void datafileIdsMapToNewNamesOrToOMF() {
        // ORACLE_BASE is /b, so file 1's {ORACLE_BASE}/NEW/system01.dbf resolves to
        // /b/NEW/system01.dbf.
        VariableCollectionUtil.getInstance().setVariable("ORACLE_BASE", "/b");
        DBSettings dbSettings = new DBSettings();
        CloneDatafileSettings clone = new CloneDatafileSettings();
        // File 2 is cloned, file 3 has container id 3, file 4 is temporary and file 5 sits in a
        // PDB with container id 4, so each one tests a separate exclusion.
        clone.getDatafiles().addAll(Arrays.asList(file("1", "{ORACLE_BASE}/NEW/system01.dbf", 1, false),
                                                  file("2", "/b/NEW/cloned.dbf", 1, true),
                                                  file("3", "/b/NEW/pdb/system01.dbf", 3, false)));
        StorageDataFile temp = file("4", "/b/NEW/temp01.dbf", 1, false);
        temp.setStorageFileContentType(StorageContentType.TEMPORARY);
        clone.getDatafiles().add(temp);
        dbSettings.getStorageSettings().setCloneDatafileSettings(clone);
        PDBSettings pdb = new PDBSettings();
        pdb.getDataFiles().add(file("5", "/b/NEW/PDB1/system01.dbf", 4, false));
        dbSettings.getPdbSettings().add(pdb);

        // Not a CDB: the PDB files stay out, as do cloned and temporary files.
        Map<String, String> expected = new HashMap<String, String>();
        expected.put("1", "/b/NEW/system01.dbf");
        // Only file 1 remains, and its variable is already resolved in the mapped name.
        assertEquals(expected, RenameDatabaseHelper.getInstance().getDatafileIDMapping(dbSettings));

        // In a CDB with OMF, files 1, 3 and 5 map to null so the database names them itself. Files
        // 2 and 4 stay excluded, and RMAN writes "to new" for a null name.
        dbSettings.setCDB(true);
        dbSettings.setUseOMF(true);
        expected.clear();
        for (String id : new String[] {"1", "3", "5"}) {
            expected.put(id, null);
        }
        assertEquals(expected, RenameDatabaseHelper.getInstance().getDatafileIDMapping(dbSettings));
        assertTrue(RMANHelper.getRestoreCommandForDatafiles(expected).contains("set newname for datafile 5 to new;"));
    }

    @Test
    public void pfilesOfTheRestoreAndTheRenameLeaveOutTheClusterAndListenerParameters() throws Exception {
        File dir = Files.createTempDirectory("pfiles").toFile();
        DBConfigSettings dbConfigSettings = new DBConfigSettings();
        DBSettings dbSettings = new DBSettings();
        dbSettings.setGdbName("NEW");
        CloneDatafileSettings clone = new CloneDatafileSettings();
        clone.setSourceDBName("SEED");
        dbSettings.getStorageSettings().setCloneDatafileSettings(clone);
        dbConfigSettings.setDbSettings(dbSettings);
        TemplateSettings template = new TemplateSettings();
        template.setPath(dir + "/seed.dbc");
        dbConfigSettings.getTemplateConfigSettings().setSelectedTemplateSettings(template);
        InitParamCollection initParams = dbSettings.getInitParamCollection();
        for (String[] param : new String[][] {{"db_name", "NEW"}, {"db_unique_name", "NEW"}, {"cluster_database", "true"},
                                              {"instance_number", "1"}, {"local_listener", "L1"}, {"undo_tablespace", "U1"},
                                              {"control_files", "(\"/b/c1.ctl\")"}}) {
            initParams.setInitParam(param[0], param[1]);
        }
        // The database names its control files itself (OMF), so control_files is left out.
        initParams.getInitParam("control_files").setInclude(false);

        // The rename pfile drops cluster_database, instance_number, local_listener and the
        // excluded control_files, keeping db_name, db_unique_name and undo_tablespace in sorted
        // order. local_listener's include flag in the shared collection is left unchanged.
        RenameDatabaseHelper.getInstance().createPfileForRenameDB(dbConfigSettings, initParams, dir + "/rename.ora");
        assertEquals("*.db_name=NEW\n*.db_unique_name=NEW\n*.undo_tablespace=U1\n", read(dir + "/rename.ora"));
        assertTrue(initParams.getInitParam("local_listener").isInclude());

        dbSettings.setDBUniqueName("NEW_SITE");
        // The RMAN pfile takes control_files from the template path with .dbc turned into .ctl
        // (dir/seed.ctl), db_name from the source SEED and db_unique_name from NEW_SITE. The
        // collection's db_name still reads NEW afterwards.
        RenameDatabaseHelper.getInstance().createPfileForRMAN(dbConfigSettings, initParams, dir + "/rman.ora");
        assertEquals("*.control_files=\"" + dir + "/seed.ctl\"\n*.db_name=SEED\n*.db_unique_name=NEW_SITE\n"
                     + "*.undo_tablespace=U1\n", read(dir + "/rman.ora"));
        assertEquals("NEW", initParams.getInitParam("db_name").getValue());
    }

    /**
     * Every file starts as permanent, so only file 4 is changed to temporary.
     */
    private static StorageDataFile file(String id, String path, int conId, boolean cloned) {
        StorageDataFile file = new StorageDataFile();
        file.setId(id);
        file.setFile(path);
        file.setConID(conId);
        file.setCloned(cloned);
        file.setStorageFileContentType(StorageContentType.PERMANENT);
        return file;
    }

    /**
     * Line separators become "\n", so the expected pfile text matches on any platform.
     */
    private static String read(String path) throws Exception {
        return Files.readString(new File(path).toPath()).replace(System.lineSeparator(), "\n");
    }
}
