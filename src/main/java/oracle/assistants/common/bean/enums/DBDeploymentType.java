package oracle.assistants.common.bean.enums;

/**
 * How the instances of a cluster database are placed: admin managed or policy managed.
 */
public enum DBDeploymentType {
    /**
     * valueOf needs the exact name, underscores included, e.g. POLICY_MANAGED.
     */
    ADMIN_MANAGED,
    POLICY_MANAGED
}
