/*
 * Holds the character sets, undo mode and archiving choices of the database being configured as
 * plain fields with get/set pairs; nothing is checked or derived. The strings start null and the
 * flags false until set.
 */
package oracle.sysman.assistants.util.attributes;

/**
 * Initialization parameter choices of the database being configured: character sets, undo
 * management and archiving.
 */
public class InitParamAttributes {

    /**
     * Stays null until setCharacterSet is called.
     */
    private String characterSet;
    private String nationalCharacterSet;
    private boolean undoManagement;
    private boolean archiveMode;
    /**
     * Kept apart from archiveMode: nothing here ties the two flags together, so autoArchive may be
     * true while archiveMode is false.
     */
    private boolean autoArchive;

    public String getCharacterSet() {
        return characterSet;
    }

    public void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    public String getNationalCharacterSet() {
        return nationalCharacterSet;
    }

    public void setNationalCharacterSet(String nationalCharacterSet) {
        this.nationalCharacterSet = nationalCharacterSet;
    }

    /**
     * @return true for automatic undo management
     */
    public boolean isUndoManagement() {
        return undoManagement;
    }

    public void setUndoManagement(boolean undoManagement) {
        this.undoManagement = undoManagement;
    }

    public boolean isArchiveMode() {
        return archiveMode;
    }

    public void setArchiveMode(boolean archiveMode) {
        this.archiveMode = archiveMode;
    }

    public boolean isAutoArchive() {
        return autoArchive;
    }

    public void setAutoArchive(boolean autoArchive) {
        this.autoArchive = autoArchive;
    }
}
