package oracle.assistants.common.bean.enums;

/**
 * Database configuration: single instance, cluster (RAC) or RAC One Node.
 */
public enum DBConfigType {
    /**
     * valueOf needs the exact name, so RACONENODE has no underscores.
     */
    SI,
    RAC,
    RACONENODE
}
