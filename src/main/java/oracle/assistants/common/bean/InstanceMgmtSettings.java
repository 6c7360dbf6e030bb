/*
 * Mutable holder that pairs an instance operation with the name of the instance it applies to.
 * Both fields start null and are set independently.
 */
package oracle.assistants.common.bean;

import oracle.assistants.common.bean.enums.InstanceMgmtType;

/**
 * The instance to add to or delete from a cluster database.
 */
public class InstanceMgmtSettings {
    /**
     * Null until set; otherwise ADD_INSTANCE or DELETE_INSTANCE.
     */
    private InstanceMgmtType instanceMgmtType;
    private String instanceName;

    public InstanceMgmtSettings() {
    }

    public InstanceMgmtType getInstanceMgmtType() {
        return instanceMgmtType;
    }

    public void setInstanceMgmtType(InstanceMgmtType instanceMgmtType) {
        this.instanceMgmtType = instanceMgmtType;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }
}
