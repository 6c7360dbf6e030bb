/*
 * Fills in missing database passwords by prompting the user. Each public method names one password
 * type, its bundle key and a fallback prompt, and passes them to checkAndPromptPassword. That
 * method returns at once when the settings already hold a non-empty password; otherwise it reads
 * one and stores it with DBSettings.setPassword. Reading prefers System.console, so nothing is
 * echoed; without a console, the prompt goes to standard output and a line is read through the
 * single shared reader in stdinReader.
 */
package oracle.assistants.dbca.util;

import java.io.BufferedReader;
import java.io.Console;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.install.commons.util.Application;

/**
 * Asks the user for a database password that the settings do not give. The password is read
 * from the console without echo, or as a line of standard input when there is no console.
 */
public class DBCAPasswordsHelper {

    private static Logger logger = Logger.getLogger(DBCAPasswordsHelper.class.getName());

    /**
     * Created on the first read without a console and reused afterwards, so input that one read
     * has buffered but not consumed is still there for the next prompt; a new reader per call
     * could lose it.
     */
    private static BufferedReader stdinReader;

    public static void checkAndPromptSysPassword(DBConfigToolSettings dbConfigToolSettings) {
        checkAndPromptPassword(dbConfigToolSettings, PasswordType.SYS_PASSWORD, "SYS_PASSWORD_PROMPT",
                               "Enter SYS user password: ");
    }

    public static void checkAndPromptSystemPassword(DBConfigToolSettings dbConfigToolSettings) {
        checkAndPromptPassword(dbConfigToolSettings, PasswordType.SYSTEM_PASSWORD, "SYSTEM_PASSWORD_PROMPT",
                               "Enter SYSTEM user password: ");
    }

    public static void checkAndPromptDBSNMPPassword(DBConfigToolSettings dbConfigToolSettings) {
        checkAndPromptPassword(dbConfigToolSettings, PasswordType.DBSNMP_PASSWORD, "DBSNMP_PASSWORD_PROMPT",
                               "Enter DBSNMP user password: ");
    }

    public static void checkAndPromptPDBAdminPassword(DBConfigToolSettings dbConfigToolSettings) {
        checkAndPromptPassword(dbConfigToolSettings, PasswordType.PDB_ADMIN_PASSWORD, "PDB_ADMIN_PASSWORD_PROMPT",
                               "Enter PDBADMIN user password: ");
    }

    /**
     * Prompts for the password when the settings have none and stores what the user entered; an
     * empty answer leaves the password unset.
     */
    private static void checkAndPromptPassword(DBConfigToolSettings dbConfigToolSettings, PasswordType passwordType,
                                               String promptKey, String defaultPrompt) {
        DBSettings dbSettings = dbConfigToolSettings.getDbConfigSettings().getDbSettings();
        String password = dbSettings.getPassword(passwordType);
        if (password != null && !password.isEmpty()) {
            return;
        }
        // The fallback prompt is passed along with the key and carries the same text as the bundle
        // entry.
        String prompt =
            Application.getInstance().getResource(DBCAConstants.STRING_RESOURCE).getString(promptKey, defaultPrompt);
        password = readPassword(prompt);
        // Null means end of input or a failed read; like an empty line, both leave the password
        // unset and the run goes on rather than failing here.
        if (password == null || password.isEmpty()) {
            logger.log(Level.WARNING, "No password entered for " + passwordType);
            return;
        }
        dbSettings.setPassword(passwordType, password);
    }

    /**
     * Synchronized so that two prompts cannot interleave their output or both create the shared
     * reader.
     */
    private static synchronized String readPassword(String prompt) {
        Console console = System.console();
        if (console != null) {
            // The console gives null at end of input; the char array becomes a String because
            // DBSettings stores passwords as strings.
            char[] password = console.readPassword("%s", prompt);
            return password == null ? null : new String(password);
        }
        // The flush makes the prompt appear before the read blocks, since print adds no line
        // break.
        System.out.print(prompt);
        System.out.flush();
        try {
            if (stdinReader == null) {
                stdinReader = new BufferedReader(new InputStreamReader(System.in));
            }
            return stdinReader.readLine();
        } catch (IOException e) {
            logger.log(Level.WARNING, "Could not read the password from standard input", e);
            return null;
        }
    }
}
