package oracle.sysman.assistants.util.em;

/**
 * The Enterprise Manager Cloud Control registration details of a database.
 */
public class ManagementOptionBean {

    /**
     * The management server details are fixed at construction.
     */
    private final String omsHost;
    private final String omsPort;
    private final String emUser;
    private final String emPassword;
    /**
     * The only detail that can change; null until set.
     */
    private String asmSnmpPassword;

    /**
     * @param omsHost the management server host
     * @param omsPort the management server port
     * @param emUser the Enterprise Manager administrator
     * @param emPassword the administrator's password
     */
    public ManagementOptionBean(String omsHost, String omsPort, String emUser, String emPassword) {
        this.omsHost = omsHost;
        this.omsPort = omsPort;
        this.emUser = emUser;
        this.emPassword = emPassword;
    }

    public String getOmsHost() {
        return omsHost;
    }

    public String getOmsPort() {
        return omsPort;
    }

    public String getEmUser() {
        return emUser;
    }

    public String getEmPassword() {
        return emPassword;
    }

    public String getAsmSnmpPassword() {
        return asmSnmpPassword;
    }

    public void setAsmSnmpPassword(String asmSnmpPassword) {
        this.asmSnmpPassword = asmSnmpPassword;
    }
}
