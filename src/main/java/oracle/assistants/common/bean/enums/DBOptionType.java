package oracle.assistants.common.bean.enums;

/**
 * Database options that can be configured; OMS is Oracle Label Security.
 */
public enum DBOptionType {
    /**
     * Ordinals follow declaration order, so inserting a constant shifts later ones.
     */
    OMS,
    SAMPLE_SCHEMA
}
