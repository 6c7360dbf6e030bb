package oracle.assistants.dbca.bean.enums;

/**
 * The pluggable database operation of a MANAGE_PDB run.
 */
public enum PDBMgmtType {
    /**
     * Only value, so a set type always means creating a PDB.
     */
    CREATE_PDB
}
