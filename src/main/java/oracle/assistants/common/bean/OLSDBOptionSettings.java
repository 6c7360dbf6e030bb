package oracle.assistants.common.bean;

/**
 * Settings of the Oracle Label Security option, which may be configured with a directory (OID).
 */
public class OLSDBOptionSettings extends DBOptionSettings {
    /**
     * Defaults to false, so the option is configured without a directory unless set.
     */
    private boolean configureWithOID;

    public OLSDBOptionSettings() {
    }

    public boolean isConfigureWithOID() {
        return configureWithOID;
    }

    public void setConfigureWithOID(boolean configureWithOID) {
        this.configureWithOID = configureWithOID;
    }
}
