package oracle.assistants.common.bean.enums;

/**
 * Whether a policy managed database uses existing server pools or creates new ones.
 */
public enum ServerPoolOption {
    /**
     * Null in ServerPoolConfigSettings until chosen. Neither constant is a default.
     */
    CREATE,
    USE_EXISTING
}
