package oracle.assistants.common.bean.enums;

/**
 * A yes/no answer of a setting that may also be left unset (null).
 */
public enum BooleanType {
    /**
     * Three states in use: TRUE, FALSE, and null for not given.
     */
    TRUE,
    FALSE
}
