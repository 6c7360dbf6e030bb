package oracle.assistants.common.bean.enums;

/**
 * Content of a tablespace or its files.
 */
public enum StorageContentType {
    /**
     * Kept per file in StorageDataFile, where it starts null until set.
     */
    PERMANENT,
    TEMPORARY,
    UNDO
}
