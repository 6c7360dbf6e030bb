package oracle.assistants.common.util;

import oracle.assistants.common.base.exception.AssistantException;

/**
 * Keeps credentials in the wallet of an Oracle home, through its mkstore tool.
 */
public class WalletUtil {

    private WalletUtil() {
    }

    /**
     * Stores the password of the Windows Oracle Home User in the home's wallet, where the
     * clusterware finds it when it starts the database services.
     */
    public static void createWindowsPwdInWallet(String oracleHome, String password) throws AssistantException {
        throw new UnsupportedOperationException("wallet credentials (useWalletForDBCredentials): Windows "
                                                + "Oracle Home User in " + oracleHome);
    }
}
