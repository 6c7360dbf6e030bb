package oracle.assistants.dbca.bean.enums;

/**
 * The operation a run of the tool performs; the response file names one of these.
 */
public enum DBOperationType {
    /**
     * The values are named by the response file, so renaming one breaks files already written.
     */
    CREATE_DB,
    CONFIGURE_DATABASE,
    DELETE_DATABASE,
    DUPLICATE_DB,
    SNAPSHOT_DB,
    RENAME_DB,
    MANAGE_TEMPLATE,
    MANAGE_PDB,
    MANAGE_INSTANCE
}
