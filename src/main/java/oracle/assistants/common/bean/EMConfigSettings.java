/*
 * Plain mutable holder of Enterprise Manager choices. The empty constructor leaves every field at
 * its Java default (null, 0 or false). Each private field is read and written only through its own
 * getter and setter, and nothing here checks a value or ties one field to another.
 */
package oracle.assistants.common.bean;

import oracle.assistants.common.bean.enums.BooleanType;

/**
 * Enterprise Manager settings: EM Database Express and Cloud Control registration.
 */
public class EMConfigSettings {
    /**
     * Three states: TRUE, FALSE, or null until the setter is called. A primitive boolean could not
     * tell "not answered" apart from false.
     */
    private BooleanType configureEMDBExpress;
    private int emDBExpressPort;
    private boolean emExpressPortAsGlobalPort;
    /**
     * Registering and deregistering are separate flags, and nothing here stops both from being
     * true at once.
     */
    private boolean registerEMCloudControl;
    private boolean deRegisterEMCloudControl;
    /**
     * Host starts null and port starts 0. Neither is validated when set.
     */
    private String omsHost;
    private int omsPort;
    private String emAdminUserName;

    public EMConfigSettings() {
    }

    /**
     * Null when the answer was not given, so the configuration keeps its own default.
     */
    public BooleanType isConfigureEMDBExpress() {
        return configureEMDBExpress;
    }

    public void setConfigureEMDBExpress(BooleanType configureEMDBExpress) {
        this.configureEMDBExpress = configureEMDBExpress;
    }

    /**
     * Zero or less when no port is set.
     */
    public int getEMDBExpressPort() {
        return emDBExpressPort;
    }

    /**
     * Stores any int unchanged, so passing 0 or a negative number leaves the port reading as not
     * set.
     */
    public void setEMDBExpressPort(int emDBExpressPort) {
        this.emDBExpressPort = emDBExpressPort;
    }

    public boolean isEmExpressPortAsGlobalPort() {
        return emExpressPortAsGlobalPort;
    }

    public void setEmExpressPortAsGlobalPort(boolean emExpressPortAsGlobalPort) {
        this.emExpressPortAsGlobalPort = emExpressPortAsGlobalPort;
    }

    public boolean isRegisterEMCloudControl() {
        return registerEMCloudControl;
    }

    public void setRegisterEMCloudControl(boolean registerEMCloudControl) {
        this.registerEMCloudControl = registerEMCloudControl;
    }

    public boolean isDeRegisterEMCloudControl() {
        return deRegisterEMCloudControl;
    }

    public void setDeRegisterEMCloudControl(boolean deRegisterEMCloudControl) {
        this.deRegisterEMCloudControl = deRegisterEMCloudControl;
    }

    public String getOmsHost() {
        return omsHost;
    }

    public void setOmsHost(String omsHost) {
        this.omsHost = omsHost;
    }

    public int getOmsPort() {
        return omsPort;
    }

    public void setOmsPort(int omsPort) {
        this.omsPort = omsPort;
    }

    public String getEmAdminUserName() {
        return emAdminUserName;
    }

    public void setEmAdminUserName(String emAdminUserName) {
        this.emAdminUserName = emAdminUserName;
    }
}
