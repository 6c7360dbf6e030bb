package oracle.assistants.common.bean.enums;

/**
 * Where the database files are put; DB_FILES_FROM_TEMPLATE keeps the locations in the template.
 */
public enum DBFileLocationType {
    /**
     * The only constant, so any non-null value means template locations.
     */
    DB_FILES_FROM_TEMPLATE
}
