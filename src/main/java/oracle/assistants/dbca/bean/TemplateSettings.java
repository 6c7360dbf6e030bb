package oracle.assistants.dbca.bean;

import java.util.Locale;

import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.bean.annotation.PropertyDef;
import oracle.install.commons.util.Bean;

/**
 * One database template: its file, its name and description, and what kind of database it holds.
 */
@BeanDef("TemplateSettings")
public class TemplateSettings extends Bean {
    /**
     * Extension of a template that comes with the datafiles of a seed database.
     */
    private static final String CLONE_TEMPLATE_EXTENSION = ".dbc";

    private String name;
    private String description;
    private String path;
    /**
     * Set separately and not derived from the path, so a clone template may or may not be a CDB
     * template.
     */
    private boolean cdbTemplate;
    private boolean onlineBackupTemplate;

    public TemplateSettings() {
        super();
    }

    @PropertyDef("oracle_assistants_dbca_templateName")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @PropertyDef("oracle_assistants_dbca_templateDescription")
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Full path of the template file; may hold variables such as {ORACLE_HOME}.
     */
    @PropertyDef("oracle_assistants_dbca_templatePath")
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * A template is a clone (seed) template when its file is a ".dbc" file, in any case; such a
     * database is restored from the seed's datafiles instead of being created from scratch.
     */
    public boolean isClone() {
        // Locale.ENGLISH keeps the lowercasing independent of the default locale, for example a
        // Turkish one. "GP.DBC" is a clone, while "gp.dbc.bak" and a null path are not.
        return path != null && path.toLowerCase(Locale.ENGLISH).endsWith(CLONE_TEMPLATE_EXTENSION);
    }

    @PropertyDef("oracle_assistants_dbca_cdbTemplate")
    public boolean isCDBTemplate() {
        return cdbTemplate;
    }

    public void setCDBTemplate(boolean cdbTemplate) {
        this.cdbTemplate = cdbTemplate;
    }

    @PropertyDef("oracle_assistants_dbca_onlineBackupTemplate")
    public boolean isOnlineBackupTemplate() {
        return onlineBackupTemplate;
    }

    public void setOnlineBackupTemplate(boolean onlineBackupTemplate) {
        this.onlineBackupTemplate = onlineBackupTemplate;
    }
}
