package oracle.assistants.common.util;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.base.util.VariableCollectionUtil;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.sysman.assistants.util.CommonUtils;
import oracle.sysman.assistants.util.InstanceEntryManipulator;
import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.step.StepExecutionException;

/**
 * Creates the password file of a database with the home's orapwd tool.
 */
public class PasswordFileHelper {
    private static Logger logger = Logger.getLogger(PasswordFileHelper.class.getName());

    private PasswordFileHelper() {
    }

    /**
     * Creates the password file of a cluster or high availability database at its configured
     * location (variables replaced), else at the home's default one for its unique name, holding
     * the SYS password.
     * @param dbSettings settings of the database
     * @param skipEnforcePwdComplexityCheck true to accept a password that the complexity rules
     *        would refuse
     * @param oracleHome home whose orapwd is run
     * @throws StepExecutionException when the file cannot be created
     */
    public static void createPasswordFile(DBSettings dbSettings, boolean skipEnforcePwdComplexityCheck,
                                          String oracleHome) throws StepExecutionException {
        String location = dbSettings.getPasswordFileLocation();
        try {
            // An unset or empty location falls back to the home's default password file for the
            // unique name. A configured location may hold variables, which are resolved first.
            location = location == null || location.isEmpty()
                       ? new InstanceEntryManipulator(oracleHome).getPasswordFile(dbSettings.getDBUniqueName())
                       : VariableCollectionUtil.getInstance().replaceVariables(location);
            // The older file format takes a password without the complexity rules of the newer.
            CommonUtils.createPasswordFile(new OracleHome(oracleHome), location,
                                           dbSettings.getPassword(PasswordType.SYS_PASSWORD),
                                           skipEnforcePwdComplexityCheck ? new String[] {"format=12"} : new String[0]);
        } catch (AssistantException | IOException e) {
            // location holds the resolved path when resolution succeeded, else the configured
            // value, which may be null.
            logger.log(Level.SEVERE, "Could not create the password file " + location, e);
            // The thrown exception keeps only the cause's message; the full trace goes to the log
            // above.
            throw new StepExecutionException("Could not create the password file " + location + ": " + e.getMessage());
        }
    }
}
