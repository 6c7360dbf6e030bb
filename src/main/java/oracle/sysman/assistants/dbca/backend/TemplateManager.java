package oracle.sysman.assistants.dbca.backend;

/**
 * The template an operation of the older back end works with: where templates are, which one is
 * current and what kind it is.
 */
public class TemplateManager {

    /**
     * Stored as given, so a caller must supply the trailing file separator.
     */
    private String defaultTemplateLocation;
    private String currentTemplate;
    private boolean cloneTemplate;
    /**
     * setCurrentTemplate does not reset this or onlineBackupTemplate, so both keep their values
     * when the template changes.
     */
    private boolean templateAsCDB;
    private boolean onlineBackupTemplate;

    public String getDefaultTemplateLocation() {
        return defaultTemplateLocation;
    }

    /**
     * @param defaultTemplateLocation folder of the templates, ending with a file separator
     */
    public void setDefaultTemplateLocation(String defaultTemplateLocation) {
        this.defaultTemplateLocation = defaultTemplateLocation;
    }

    public String getCurrentTemplate() {
        return currentTemplate;
    }

    public boolean isCloneTemplate() {
        return cloneTemplate;
    }

    /**
     * @param templateName display name of the template, e.g. "General Purpose"
     * @param cloneTemplate true for a template that holds the datafiles of a database to clone
     */
    public void setCurrentTemplate(String templateName, boolean cloneTemplate) {
        // The name and the clone flag change together, so a new template never keeps the previous
        // template's clone flag.
        this.currentTemplate = templateName;
        this.cloneTemplate = cloneTemplate;
    }

    public boolean isTemplateAsCDB() {
        return templateAsCDB;
    }

    public void setTemplateAsCDB(boolean templateAsCDB) {
        this.templateAsCDB = templateAsCDB;
    }

    public boolean isOnlineBackupTemplate() {
        return onlineBackupTemplate;
    }

    public void setOnlineBackupTemplate(boolean onlineBackupTemplate) {
        this.onlineBackupTemplate = onlineBackupTemplate;
    }
}
