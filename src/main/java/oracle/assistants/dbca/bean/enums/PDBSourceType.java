package oracle.assistants.dbca.bean.enums;

/**
 * What a new pluggable database is created from.
 */
public enum PDBSourceType {
    /**
     * The source database of a remote PDB is kept in the source database settings.
     */
    CREATE_PDB_FROM_REMOTEPDB,
    CREATE_PDB_FROM_RELOCATEPDB
}
