package oracle.assistants.common.bean;

/**
 * Whether the database uses a server parameter file, and where it is.
 */
public class SPFileSettings {
    /**
     * Both start unset, the flag false and the location null. A location may be held while the
     * flag is false.
     */
    private boolean useSPFile;
    private String spFileLocation;

    public SPFileSettings() {
    }

    public boolean getUseSPFile() {
        return useSPFile;
    }

    public void setUseSPFile(boolean useSPFile) {
        this.useSPFile = useSPFile;
    }

    /**
     * May hold variables such as {ORACLE_HOME}, resolved by the caller.
     */
    public String getSpFileLocation() {
        return spFileLocation;
    }

    public void setSpFileLocation(String spFileLocation) {
        this.spFileLocation = spFileLocation;
    }
}
