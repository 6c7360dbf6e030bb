package oracle.assistants.common.bean.enums;

/**
 * Kind of server pool: one that hosts the database, or one for parallel query only.
 */
public enum ServerPoolType {
    /**
     * Each ServerPoolSettings holds one of these, or null until set.
     */
    NORMAL,
    PARALLEL_QUERY
}
