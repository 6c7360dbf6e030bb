package oracle.sysman.assistants.util;

import java.io.File;

/**
 * Network utilities of an Oracle home.
 */
public class NetworkUtils {

    private final String oracleHome;

    /**
     * @param oracleHome the home whose network configuration is used
     * @throws NetAPIException if the home is not an existing folder
     */
    public NetworkUtils(String oracleHome) throws NetAPIException {
        // Checked once here; a null home or a plain file is rejected, a home removed later is not
        // noticed.
        if (oracleHome == null || !new File(oracleHome).isDirectory()) {
            throw new NetAPIException("Oracle home not found: " + oracleHome);
        }
        this.oracleHome = oracleHome;
    }

    public String getOracleHome() {
        return oracleHome;
    }
}
