package oracle.assistants.common.util;

import oracle.assistants.common.bean.DBSettings;

/**
 * Creates the password file of a database with the home's orapwd tool.
 */
public class PasswordFileHelper {

    private PasswordFileHelper() {
    }

    /**
     * Creates the password file of a cluster or high availability database at its configured
     * location, holding the SYS password.
     * @param dbSettings settings of the database
     * @param skipEnforcePwdComplexityCheck true to accept a password that the complexity rules
     *        would refuse
     * @param oracleHome home whose orapwd is run
     */
    public static void createPasswordFile(DBSettings dbSettings, boolean skipEnforcePwdComplexityCheck,
                                          String oracleHome) {
        throw new UnsupportedOperationException("cluster: password file of " + dbSettings.getDBUniqueName()
                                                + " (orapwd)");
    }
}
