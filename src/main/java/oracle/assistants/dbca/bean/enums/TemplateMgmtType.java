package oracle.assistants.dbca.bean.enums;

/**
 * The template operation of a MANAGE_TEMPLATE run.
 */
public enum TemplateMgmtType {
    /**
     * Only value, so a set type always means creating a template.
     */
    CREATE_TEMPLATE
}
