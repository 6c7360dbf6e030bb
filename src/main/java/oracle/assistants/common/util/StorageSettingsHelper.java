package oracle.assistants.common.util;

import java.util.ArrayList;
import java.util.List;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.base.util.VariableCollectionUtil;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.enums.StorageContentType;
import oracle.assistants.common.bean.storage.CloneDatafileSettings;
import oracle.assistants.common.bean.storage.CloneTempfileSettings;
import oracle.assistants.common.bean.storage.StorageDataFile;
import oracle.assistants.common.bean.storage.StorageSettings;

/**
 * Looks up files in the storage settings of a database.
 */
public class StorageSettingsHelper {

    private static final String SYSTEM_TABLESPACE = "SYSTEM";

    private StorageSettingsHelper() {
    }

    /**
     * Gives the folder of the SYSTEM datafile of the root (or of a non-container database).
     * @param storageSettings storage settings of the database
     * @param isClone true when the database comes from a clone (seed) template, whose datafiles
     *        the clone settings list, false for a template whose datafiles the settings list
     * @return the folder, as the settings hold it (variables are not resolved), or null when the
     *         settings list no SYSTEM datafile
     */
    public static String getSystemDatafileLocation(StorageSettings storageSettings, boolean isClone) {
        CloneDatafileSettings cloneDatafileSettings = storageSettings.getCloneDatafileSettings();
        // For a clone template without clone datafile settings the list is empty and null is
        // returned.
        List<StorageDataFile> datafiles = !isClone ? storageSettings.getDataFiles()
            : cloneDatafileSettings != null ? cloneDatafileSettings.getDatafiles() : new ArrayList<StorageDataFile>();
        for (StorageDataFile datafile : datafiles) {
            // Con ID 0 marks a non-container database and 1 the root. Datafiles of PDBs carry
            // higher IDs, so their SYSTEM datafiles are passed over.
            if (datafile != null && datafile.getConID() <= 1 &&
                SYSTEM_TABLESPACE.equalsIgnoreCase(datafile.getTablespace())) {
                // The first match wins, and its folder is returned as stored, with variables
                // unresolved.
                return datafile.getLocation();
            }
        }
        return null;
    }

    /**
     * Gives the paths of the datafiles of a clone database: those of the clone settings (of the
     * root only for a non-container database) and, for a container database, those of its PDBs,
     * without tempfiles.
     * @param dbSettings settings of the database
     * @param isCDB whether the database is a container database
     * @param replaceVariables true to resolve the variables in the paths
     * @throws AssistantException if a variable cannot be resolved
     */
    public static List<String> getDBCloneDatafiles(DBSettings dbSettings, boolean isCDB, boolean replaceVariables)
            throws AssistantException {
        CloneDatafileSettings cloneDatafileSettings = dbSettings.getStorageSettings().getCloneDatafileSettings();
        List<StorageDataFile> datafiles =
            (cloneDatafileSettings != null) ? cloneDatafileSettings.getDatafiles() : new ArrayList<StorageDataFile>();
        return getClonePaths(dbSettings, datafiles, isCDB, false, replaceVariables);
    }

    /**
     * Gives the paths of the tempfiles of a clone database: those of the clone settings (of the
     * root only for a non-container database) and, for a container database, those of its PDBs.
     * @param dbSettings settings of the database
     * @param isCDB whether the database is a container database
     * @param replaceVariables true to resolve the variables in the paths
     * @throws AssistantException if a variable cannot be resolved
     */
    public static List<String> getCloneTempDatafiles(DBSettings dbSettings, boolean isCDB, boolean replaceVariables)
            throws AssistantException {
        CloneTempfileSettings cloneTempfileSettings = dbSettings.getStorageSettings().getCloneTempfileSettings();
        List<StorageDataFile> tempfiles =
            (cloneTempfileSettings != null) ? cloneTempfileSettings.getTempfiles() : new ArrayList<StorageDataFile>();
        return getClonePaths(dbSettings, tempfiles, isCDB, true, replaceVariables);
    }

    private static List<String> getClonePaths(DBSettings dbSettings, List<StorageDataFile> cloneFiles, boolean isCDB,
                                              boolean tempfiles, boolean replaceVariables) throws AssistantException {
        List<String> paths = new ArrayList<String>();
        for (StorageDataFile file : cloneFiles) {
            // For a non-container database only entries of con ID 0 or 1 are kept. For a container
            // database every clone entry is kept, and the PDB files from the settings are added
            // after them.
            if (file != null && (isCDB || file.getConID() <= 1)) {
                paths.add(file.getFile());
            }
        }
        // With no PDB settings only the clone entries are returned.
        if (isCDB && dbSettings.getPdbSettings() != null) {
            for (PDBSettings pdbSettings : dbSettings.getPdbSettings()) {
                for (StorageDataFile file : pdbSettings.getDataFiles()) {
                    if (file != null &&
                        (file.getStorageFileContentType() == StorageContentType.TEMPORARY) == tempfiles) {
                        // The PDB name variable is replaced now with the name of the PDB that owns
                        // the file; other variables wait for the pass below.
                        paths.add(DBStorageLocationHelper.getInstance().replacePDBNameVar(file.getFile(),
                                                                                          pdbSettings.getPdbName()));
                    }
                }
            }
        }
        if (replaceVariables) {
            VariableCollectionUtil variableCollectionUtil = VariableCollectionUtil.getInstance();
            // Paths are replaced in place, keeping the order: clone files first, then PDB files in
            // settings order.
            for (int i = 0; i < paths.size(); i++) {
                paths.set(i, variableCollectionUtil.replaceVariables(paths.get(i)));
            }
        }
        return paths;
    }
}
