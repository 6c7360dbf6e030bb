package oracle.assistants.common.bean.enums;

/**
 * Instance operation on a cluster database.
 */
public enum InstanceMgmtType {
    /**
     * Selects what InstanceMgmtSettings does with its instance name.
     */
    ADD_INSTANCE,
    DELETE_INSTANCE
}
