package oracle.assistants.common.bean;

/**
 * Settings of one database option: whether it is enabled and the tablespace that holds it.
 */
public class DBOptionSettings {
    /**
     * Starts false, so an option stays off unless enabled.
     */
    private boolean enableOption;
    /**
     * Null until set.
     */
    private String tablespaceId;

    public DBOptionSettings() {
    }

    public boolean isEnableOption() {
        return enableOption;
    }

    public void setEnableOption(boolean enableOption) {
        this.enableOption = enableOption;
    }

    public String getTablespaceId() {
        return tablespaceId;
    }

    public void setTablespaceId(String tablespaceId) {
        this.tablespaceId = tablespaceId;
    }
}
