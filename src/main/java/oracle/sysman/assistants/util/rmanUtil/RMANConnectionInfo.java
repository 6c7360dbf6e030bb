package oracle.sysman.assistants.util.rmanUtil;

/**
 * How RMAN connects to the target database.
 */
public class RMANConnectionInfo {

    /**
     * Every field is null (noCfau false) until it is set.
     */
    private String oraHome;
    private String sid;
    private String user;
    private String password;
    private String role;
    private String spool;
    private boolean noCfau;

    public String getOraHome() {
        return oraHome;
    }

    public void setOraHome(String oraHome) {
        this.oraHome = oraHome;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the role the user connects as, empty for the default
     */
    public String getRole() {
        // RMANEngine treats null the same as empty.
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * @return the file the RMAN output is spooled to
     */
    public String getSpool() {
        // Null means the engine spools nothing.
        return spool;
    }

    public void setSpool(String spool) {
        this.spool = spool;
    }

    /**
     * @return whether control file autobackup is turned off for the session
     */
    public boolean isNoCfau() {
        return noCfau;
    }

    public void setNoCfau(boolean noCfau) {
        this.noCfau = noCfau;
    }
}
