package oracle.assistants.dbca.bean;

import oracle.assistants.dbca.bean.enums.TemplateCreationType;
import oracle.assistants.dbca.bean.enums.TemplateMgmtType;
import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.bean.annotation.PropertyDef;
import oracle.install.commons.util.Bean;

/**
 * The template a database is built from and, when a template is to be written, the template to
 * create and how.
 */
@BeanDef("TemplateConfigSettings")
public class TemplateConfigSettings extends Bean {
    /**
     * The template read from. It is separate from the template written below, and the two may
     * differ.
     */
    private TemplateSettings selectedTemplateSettings;
    private TemplateSettings templateCreationSettings;
    private TemplateMgmtType templateMgmtType;
    private TemplateCreationType templateCreationType;
    /**
     * Starts false. This applies to creation runs, while templateMgmtType applies to
     * MANAGE_TEMPLATE runs.
     */
    private boolean createTemplate;

    public TemplateConfigSettings() {
        // Both templates start null, unlike the sub-beans that DBConfigSettings creates, so check
        // them before use.
        super();
    }

    /**
     * The template the database is created from. Null until set.
     */
    public TemplateSettings getSelectedTemplateSettings() {
        return selectedTemplateSettings;
    }

    public void setSelectedTemplateSettings(TemplateSettings selectedTemplateSettings) {
        this.selectedTemplateSettings = selectedTemplateSettings;
    }

    /**
     * The template to be written. Null until set.
     */
    public TemplateSettings getTemplateCreationSettings() {
        return templateCreationSettings;
    }

    public void setTemplateCreationSettings(TemplateSettings templateCreationSettings) {
        this.templateCreationSettings = templateCreationSettings;
    }

    @PropertyDef("oracle_assistants_dbca_templateMgmtType")
    public TemplateMgmtType getTemplateMgmtType() {
        // Null until set. CREATE_TEMPLATE is its only value.
        return templateMgmtType;
    }

    public void setTemplateMgmtType(TemplateMgmtType templateMgmtType) {
        this.templateMgmtType = templateMgmtType;
    }

    @PropertyDef("oracle_assistants_dbca_templateCreationType")
    public TemplateCreationType getTemplateCreationType() {
        // Null until set. CREATE_TEMPLATE_FROM_TEMPLATE is its only value.
        return templateCreationType;
    }

    public void setTemplateCreationType(TemplateCreationType templateCreationType) {
        this.templateCreationType = templateCreationType;
    }

    /**
     * Whether a database creation also saves its configuration as a template.
     */
    @PropertyDef("oracle_assistants_dbca_createTemplate")
    public boolean isCreateTemplate() {
        return createTemplate;
    }

    public void setCreateTemplate(boolean createTemplate) {
        this.createTemplate = createTemplate;
    }
}
