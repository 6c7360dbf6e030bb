package oracle.assistants.common.bean.enums;

/**
 * Category of the servers of a server pool in a flex cluster.
 */
public enum ServerPoolCategoryType {
    /**
     * Used by ServerPoolSettings, where the category is null until set.
     */
    HUB,
    LEAF
}
