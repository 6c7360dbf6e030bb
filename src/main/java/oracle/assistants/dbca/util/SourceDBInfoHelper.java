package oracle.assistants.dbca.util;

/**
 * Keeps facts about the source database of a clone that are needed after its settings were
 * replaced by those of the new database.
 */
public class SourceDBInfoHelper {

    /**
     * Created on first use and shared, so the location stays until it is set again.
     */
    private static SourceDBInfoHelper instance;

    private String sourceDBFRALocation;

    private SourceDBInfoHelper() {
    }

    public static synchronized SourceDBInfoHelper getInstance() {
        if (instance == null) {
            instance = new SourceDBInfoHelper();
        }
        return instance;
    }

    /**
     * The fast recovery area location of the source database.
     */
    public String getSourceDBFRALocation() {
        // Null until set.
        return sourceDBFRALocation;
    }

    public void setSourceDBFRALocation(String sourceDBFRALocation) {
        this.sourceDBFRALocation = sourceDBFRALocation;
    }
}
