package oracle.assistants.common.bean.enums;

/**
 * Unit of a size value.
 */
public enum SizeUnitType {
    /**
     * Declared smallest to largest, so ordinal order follows unit size.
     */
    BYTES,
    KB,
    MB,
    GB
}
