package oracle.assistants.common.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.resource.AssistantErrorCode;
import oracle.sysman.assistants.util.CommonUtils;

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

    /**
     * Reads the entries of a credentials wallet with the home's mkstore tool: their aliases, then
     * the value of each.
     * @param walletPassword the password that opens the wallet, or null for an auto-login wallet
     * @return the values by alias
     * @throws AssistantException when mkstore fails
     */
    public static Map<String, String> getEntries(String oracleHome, String walletLocation, String walletPassword)
            throws AssistantException {
        // A LinkedHashMap keeps the aliases in the order mkstore lists them.
        Map<String, String> entries = new LinkedHashMap<String, String>();
        // mkstore runs once for the list and once more for each alias, so n entries take n + 1
        // runs, and each run is given the password.
        for (String alias : runMkstore(oracleHome, walletPassword, "-wrl", walletLocation, "-list")) {
            for (String line : runMkstore(oracleHome, walletPassword, "-wrl", walletLocation, "-viewEntry", alias)) {
                // An entry is shown as "<alias> = <value>".
                if (line.startsWith(alias + " = ")) {
                    // alias.length() + 3 skips the alias and the " = " separator; e.g. alias "a"
                    // and line "a = x" give "x". If several lines match, the last one wins.
                    entries.put(alias, line.substring(alias.length() + 3));
                }
            }
        }
        return entries;
    }

    private static List<String> runMkstore(String oracleHome, String walletPassword, String... args)
            throws AssistantException {
        List<String> command = new ArrayList<String>();
        command.add(oracleHome + File.separator + "bin" + File.separator + "mkstore");
        command.addAll(List.of(args));
        try {
            String output = CommonUtils.runTool(CommonUtils.getToolProcessBuilder(oracleHome, null, command.toArray(new String[0])),
                                                walletPassword == null ? "" : walletPassword + System.lineSeparator(), false);
            // Lines are trimmed and blank ones dropped, so values lose their surrounding spaces.
            // The returned list cannot be modified.
            return output.lines().map(String::trim).filter(line -> !line.isEmpty()).toList();
        } catch (IOException | InterruptedException e) {
            // The error names the full command line, which holds no password because the password
            // goes through the input.
            throw new AssistantException(AssistantErrorCode.WALLET_COMMAND_FAILED_ERR, String.join(" ", command), e.getMessage());
        }
    }
}
