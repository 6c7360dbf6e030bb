package oracle.assistants.common.lib.db;

/**
 * Gives the {@link PDBInfo} of a pluggable database.
 */
public class PDBInfoFactory {

    private PDBInfoFactory() {
    }

    /**
     * @param pdbName name of the PDB
     * @param dbInfo the container database holding it
     */
    public static PDBInfo getPDBInfo(String pdbName, DBInfo dbInfo) {
        // Each call makes a new PDBInfo, and nothing is cached.
        return new PDBInfo(pdbName, dbInfo);
    }
}
