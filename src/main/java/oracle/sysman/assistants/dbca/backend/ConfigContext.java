package oracle.sysman.assistants.dbca.backend;

/**
 * The configuration the steps of a run work in.
 */
public class ConfigContext {

    /**
     * Zero by default, so an unset context means a single instance database.
     */
    private int configType;

    /**
     * @return 0 for a single instance database, 1 for RAC, 2 for RAC One Node
     */
    public int getConfigType() {
        return configType;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }
}
