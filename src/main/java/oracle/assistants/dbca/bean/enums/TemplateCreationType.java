package oracle.assistants.dbca.bean.enums;

/**
 * The source a new template is created from.
 */
public enum TemplateCreationType {
    /**
     * Only value: a new template is always made from an existing template.
     */
    CREATE_TEMPLATE_FROM_TEMPLATE
}
