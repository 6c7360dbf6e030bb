package oracle.sysman.assistants.util.attributes;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * Attributes of the database being configured that are common to all operations of the older
 * back end: user passwords, container and EM options, Windows service user, and the cluster
 * attributes ({@link CommonOPSAttributes}).
 */
public class CommonAttributes {

    /** Name of the user that connects AS SYSDBA. */
    public static final String SYSDBA_USER_NAME = "SYS";

    /** Name of the monitoring user. */
    public static final String DBSNMP_USER_NAME = "DBSNMP";

    /**
     * Created with the attributes and kept; callers change the cluster attributes through the
     * object getOPSAttributes returns.
     */
    private CommonOPSAttributes opsAttributes = new CommonOPSAttributes();
    /**
     * Keyed by upper-case user name, so "system" and "SYSTEM" share one entry.
     */
    private Map<String, String> passwords = new HashMap<String, String>();
    /**
     * Null until set.
     */
    private Map<String, String> diskGroupTemplateMappings;
    /**
     * Flags are false and strings null until set.
     */
    private boolean ops;
    private boolean isCDB;
    private boolean enableDBConsolidation;
    private boolean useLocalUndo;
    private String osServiceUserName;
    private String osServicePassword;
    private boolean emCentralMode;
    private boolean dbExpressConfigSelected;
    private boolean cvuCheckStatus;
    private String emExpressPort;
    private boolean emExpressPortAsGlobalPort;
    private boolean serverPoolCreationForced;
    private String dirServiceUserName;
    private String dirServicePassword;
    private String walletPassword;

    public CommonOPSAttributes getOPSAttributes() {
        return opsAttributes;
    }

    /**
     * Stores the password of a database user; user names are kept in upper case.
     * @param userName user name, e.g. SYSTEM
     * @param password the password, empty when none was given
     */
    public void setPassword(String userName, String password) {
        // A null user name throws NullPointerException; a second password for the same user
        // replaces the first.
        passwords.put(userName.toUpperCase(), password);
    }

    /**
     * @param userName user name, in any case
     * @return the password stored for the user, or null when none was stored
     */
    public String getPassword(String userName) {
        // Upper-cased like the key in setPassword, so the lookup ignores case.
        return passwords.get(userName.toUpperCase());
    }

    /**
     * @return the users that have a password stored, in alphabetical order
     */
    public String[] getPasswordUsers() {
        // A new array on each call, holding the upper-case names; changing it leaves the stored
        // passwords as they are.
        return new TreeSet<String>(passwords.keySet()).toArray(new String[0]);
    }

    public Map<String, String> getDiskGroupTemplateMappings() {
        return diskGroupTemplateMappings;
    }

    public void setDiskGroupTemplateMappings(Map<String, String> diskGroupTemplateMappings) {
        this.diskGroupTemplateMappings = diskGroupTemplateMappings;
    }

    public boolean isOPS() {
        return ops;
    }

    public void setOPS(boolean ops) {
        this.ops = ops;
    }

    public boolean isCDB() {
        return isCDB;
    }

    public void setIsCDB(boolean isCDB) {
        this.isCDB = isCDB;
    }

    public boolean isEnableDBConsolidation() {
        return enableDBConsolidation;
    }

    public void setEnableDBConsolidation(boolean enableDBConsolidation) {
        this.enableDBConsolidation = enableDBConsolidation;
    }

    public boolean isUseLocalUndo() {
        return useLocalUndo;
    }

    public void setUseLocalUndo(boolean useLocalUndo) {
        this.useLocalUndo = useLocalUndo;
    }

    public String getOsServiceUserName() {
        return osServiceUserName;
    }

    public void setOsServiceUserName(String osServiceUserName) {
        this.osServiceUserName = osServiceUserName;
    }

    public String getOsServicePassword() {
        return osServicePassword;
    }

    public void setOsServicePassword(String osServicePassword) {
        this.osServicePassword = osServicePassword;
    }

    public boolean isEMCentralMode() {
        return emCentralMode;
    }

    public void setEMCentralMode(boolean emCentralMode) {
        this.emCentralMode = emCentralMode;
    }

    public boolean isDBExpressConfigSelected() {
        return dbExpressConfigSelected;
    }

    public void setDBExpressConfigSelected(boolean dbExpressConfigSelected) {
        this.dbExpressConfigSelected = dbExpressConfigSelected;
    }

    public boolean isCVUCheckStatus() {
        return cvuCheckStatus;
    }

    public void setCVUCheckStatus(boolean cvuCheckStatus) {
        this.cvuCheckStatus = cvuCheckStatus;
    }

    public String getEmExpressPort() {
        return emExpressPort;
    }

    /**
     * @param emExpressPort the EM Express port, or null to leave it unset
     */
    public void setEmExpressPort(String emExpressPort) {
        // Null until set.
        this.emExpressPort = emExpressPort;
    }

    public boolean isEMExpressPortAsGlobalPort() {
        return emExpressPortAsGlobalPort;
    }

    public void setEMExpressPortAsGlobalPort(boolean emExpressPortAsGlobalPort) {
        this.emExpressPortAsGlobalPort = emExpressPortAsGlobalPort;
    }

    public boolean isServerPoolCreationForced() {
        return serverPoolCreationForced;
    }

    public void setServerPoolCreationForced(boolean serverPoolCreationForced) {
        this.serverPoolCreationForced = serverPoolCreationForced;
    }

    public String getDirServiceUserName() {
        return dirServiceUserName;
    }

    public void setDirServiceUserName(String dirServiceUserName) {
        this.dirServiceUserName = dirServiceUserName;
    }

    public String getDirServicePassword() {
        return dirServicePassword;
    }

    public void setDirServicePassword(String dirServicePassword) {
        this.dirServicePassword = dirServicePassword;
    }

    /**
     * @return the password of the wallet that holds the directory service credentials
     */
    public String getWalletPassword() {
        return walletPassword;
    }

    public void setWalletPassword(String walletPassword) {
        this.walletPassword = walletPassword;
    }
}
