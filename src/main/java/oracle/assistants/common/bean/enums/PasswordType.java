/*
 * Twelve constants, one per password kind. Declaration order fixes each ordinal(), so reordering
 * changes those values.
 */
package oracle.assistants.common.bean.enums;

/**
 * The passwords a database configuration can carry.
 */
public enum PasswordType {
    SYS_PASSWORD,
    SYSTEM_PASSWORD,
    SYS_DBA_USER_PASSWORD,
    PDB_ADMIN_PASSWORD,
    DBSNMP_PASSWORD,
    ASMSNMP_PASSWORD,
    EM_PASSWORD,
    LBACSYS_PASSWORD,
    ORACLE_HOME_USER_PASSWORD,
    DB_LINK_USER_PASSWORD,
    DIR_SERVICE_PASSWORD,
    WALLET_PASSWORD
}
