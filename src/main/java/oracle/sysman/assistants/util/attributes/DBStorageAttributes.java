package oracle.sysman.assistants.util.attributes;

/**
 * Storage attributes of the database being configured.
 */
public class DBStorageAttributes {

    /**
     * One bean per attributes object, always the same, so callers fill in its datafiles in place.
     */
    private CloneDatabaseBean cloneDatabaseBean = new CloneDatabaseBean();

    public CloneDatabaseBean getCloneDatabaseBean() {
        return cloneDatabaseBean;
    }
}
