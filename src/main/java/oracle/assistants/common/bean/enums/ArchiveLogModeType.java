package oracle.assistants.common.bean.enums;

/**
 * How the redo logs of a database in archive log mode are archived.
 */
public enum ArchiveLogModeType {
    /**
     * valueOf needs the exact constant name, case included, e.g. AUTO.
     */
    AUTO,
    MANUAL
}
