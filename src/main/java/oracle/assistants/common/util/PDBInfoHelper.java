package oracle.assistants.common.util;

import java.util.List;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.lib.db.DBInfo;

/**
 * Finds the PDB an operation works on and opens PDBs.
 */
public class PDBInfoHelper {

    private static final String SEED_PDB_NAME = "PDB$SEED";

    private static PDBInfoHelper pdbInfoHelper;

    private PDBInfoHelper() {
    }

    public static synchronized PDBInfoHelper getInstance() {
        if (pdbInfoHelper == null) {
            pdbInfoHelper = new PDBInfoHelper();
        }
        return pdbInfoHelper;
    }

    /**
     * @return the first PDB of the list other than the seed, or null when the list is null or
     *         holds none
     */
    public PDBSettings getCurrentPDB(List<PDBSettings> pdbSettingsList) {
        if (pdbSettingsList != null) {
            for (PDBSettings pdbSettings : pdbSettingsList) {
                // The seed name is compared without case. Null entries are skipped, but an entry
                // whose name is null is not the seed and is returned.
                if (pdbSettings != null && !SEED_PDB_NAME.equalsIgnoreCase(pdbSettings.getPdbName())) {
                    return pdbSettings;
                }
            }
        }
        return null;
    }

    /**
     * Opens the PDB, on all the instances of a cluster database.
     */
    public void openPDB(DBInfo dbInfo, String pdbName, boolean isRAC) throws AssistantException {
        // pdbName is put into the statement as given, so it must already be a valid PDB name.
        dbInfo.executeSql("ALTER PLUGGABLE DATABASE " + pdbName + " OPEN" + (isRAC ? " INSTANCES=ALL" : ""));
    }

    /**
     * Opens every PDB, on all the instances of a cluster database.
     */
    public void openAllPDBs(DBInfo dbInfo, boolean isRAC) throws AssistantException {
        // Without INSTANCES=ALL the PDBs are opened only on the instance of the current
        // connection.
        dbInfo.executeSql("ALTER PLUGGABLE DATABASE ALL OPEN" + (isRAC ? " INSTANCES=ALL" : ""));
    }
}
