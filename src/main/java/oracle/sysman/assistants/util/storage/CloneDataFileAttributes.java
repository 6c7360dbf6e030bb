package oracle.sysman.assistants.util.storage;

/**
 * A data file of a clone (transportable) database: its file number, file and tablespace.
 */
public class CloneDataFileAttributes {

    /**
     * The file number is held as text. All fields start null, and the setters take any value
     * unchecked.
     */
    private String id;
    private String file;
    private String tablespace;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getTablespace() {
        return tablespace;
    }

    public void setTablespace(String tablespace) {
        this.tablespace = tablespace;
    }
}
