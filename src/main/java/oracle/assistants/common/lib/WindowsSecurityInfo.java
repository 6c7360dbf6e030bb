package oracle.assistants.common.lib;

import oracle.assistants.common.base.exception.AssistantException;

/**
 * Security settings of an Oracle home on Windows, where the database services run as the
 * Oracle Home User.
 */
public class WindowsSecurityInfo {

    private static WindowsSecurityInfo windowsSecurityInfo;

    private WindowsSecurityInfo() {
    }

    /**
     * One instance for the process; being synchronized, two threads that ask first still get the
     * same object.
     */
    public static synchronized WindowsSecurityInfo getInstance() {
        if (windowsSecurityInfo == null) {
            windowsSecurityInfo = new WindowsSecurityInfo();
        }
        return windowsSecurityInfo;
    }

    /**
     * Tells whether the services of the home run as a user whose password must be given.
     */
    public boolean isServiceUserPasswordRequired(String oracleHome) throws AssistantException {
        throw new UnsupportedOperationException("Windows services (Oracle Home User of " + oracleHome + ")");
    }
}
