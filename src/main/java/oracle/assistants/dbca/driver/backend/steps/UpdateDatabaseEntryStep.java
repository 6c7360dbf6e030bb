/*
 * Adds the local registration for a database using the settings held by the driver's setup bean.
 * It first hands the host's error handler to both this step and the host's SQL engine, and points
 * the engine's logging at this step's log file. A single-instance (SI) database gets an oratab
 * entry and then either an HA registration or a password file holding the SYS password. Any other
 * config type is registered through the RAC configuration helper instead.
 */
package oracle.assistants.dbca.driver.backend.steps;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.assistants.dbca.driver.DBConfigDriver;
import oracle.assistants.dbca.driver.backend.util.RACConfigHelper;
import oracle.assistants.dbca.util.DBCAConstants;
import oracle.assistants.dbca.util.DBCAHome;
import oracle.install.commons.util.Application;
import oracle.sysman.assistants.dbca.backend.DBCAStepID;
import oracle.sysman.assistants.dbca.backend.Host;
import oracle.sysman.assistants.util.CommonUtils;
import oracle.sysman.assistants.util.InstanceAccessException;
import oracle.sysman.assistants.util.InstanceEntryManager;
import oracle.sysman.assistants.util.InstanceEntryManipulator;
import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.StringUtil;
import oracle.sysman.assistants.util.step.Step;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * UpdateDatabaseEntryStep adds the database entry in oratab and creates the
 * password file for single instance databases, or registers the database
 * configuration for HA and RAC databases.
 */

public class UpdateDatabaseEntryStep extends Step
{
    /**
     * Unit Of Progress
     */
    protected static final int PROGRESS_UNIT = 100;
    /**
     * Returned by getStepLogFileName and passed to the SQL engine as the log target for this
     * step's SQL.
     */
    private static final String LOG_FILE_NAME = "UpdateDatabaseEntryStep.log";
    private static Logger logger =Logger.getLogger(UpdateDatabaseEntryStep.class.getName());

    public UpdateDatabaseEntryStep() 
    {
        // The step title is read from the DBCA string resource under UPDATE_DATABASE_ENTRY, with
        // the English text as the fallback, and the step's progress weight is PROGRESS_UNIT.
        super(DBCAStepID.UPDATE_DATABASE_ENTRY,
              Application.getInstance().getResource(DBCAConstants.STRING_RESOURCE).getString("UPDATE_DATABASE_ENTRY","Updating database entries", new Object[0]),  
              PROGRESS_UNIT);
    }
    
    public String getStepLogFileName()
    {
        return LOG_FILE_NAME;
    }
    protected void executeImpl(StepContext stepContext) throws StepExecutionException, InterruptedException 
    {
        // The driver's setup bean is cast to DBConfigToolSettings, so a bean of any other type
        // fails here with ClassCastException before any work is done.
        DBConfigToolSettings dbConfigToolSettings = (DBConfigToolSettings) DBConfigDriver.getInstance().getSetupBean();
        DBConfigSettings dbConfigSettings = dbConfigToolSettings.getDbConfigSettings();
        DBSettings dbSettings  = dbConfigSettings.getDbSettings();
        
        String oracleHome = DBCAHome.getInstance().getHome();
        String sysPassword = dbSettings.getPassword(PasswordType.SYS_PASSWORD);
  
        // The step context must be a Host, because the error handler and the SQL engine are both
        // taken from it.
        Host host = (Host) stepContext;
        StepErrorHandler errHandler = host.getStepErrorHandler();
        // The same handler is registered with the engine on the next lines, so SQL errors reported
        // by the engine reach this step as the listener.
        errHandler.setErrorListener(this);

        StepSQLInterface engine = host.getStepSQLInterface();
        engine.setSQLErrorHandler(errHandler);
        
        // A failure to set up SQL logging is only logged as a warning, and the step continues
        // without that log.
        try 
        {
            engine.setSqlStepLogging(getStepLogFileName());
        } 
        catch (Exception e) 
        {
            logger.log(Level.WARNING, e.getMessage());
        } 
        
        // The DB unique name serves as the SID of the oratab entry and as the name used to look up
        // the password file location.
        String newDBName = dbSettings.getDBUniqueName();
        //check for SI confg type
        if (dbSettings.getDbConfigType() == DBConfigType.SI) 
        {
            // here update oratab & create password file
            logger.info("Update oratab");
            // Both SI branches below run after this call, and makeEntryInOratab swallows access
            // errors, so a failed oratab write does not stop the step.
            makeEntryInOratab(oracleHome, newDBName);
            logger.info("Done with update of oratab");
            // For SI, exactly one of HA registration or local password file creation runs; the
            // last argument passes whether password complexity enforcement is skipped.
            if (dbConfigSettings.isHaRegistrationRequired())
            {
                RACConfigHelper.createInitialSIHAConfiguration(dbSettings,
                        true,
                        dbConfigSettings.getConfigPreferenceSettings().isSkipEnforcePasswordComplexityCheck());
            }
            else
            {
                OracleHome oracleHomeObj = new OracleHome(oracleHome);
                logger.info("Create pwd files");
                createPasswordFile(oracleHomeObj, newDBName, sysPassword);
                logger.info("Done with create of pwd files");
            }
        }
        else
        {
            // Every config type other than SI, including a null type, takes this RAC registration
            // path.
            RACConfigHelper.createInitialRACConfiguration(dbSettings,
                    true,
                    dbConfigSettings.getConfigPreferenceSettings().isSkipEnforcePasswordComplexityCheck());
        }
    }

    /**
     * Method to updating the entry in Oratab.
     * @param oracleHome Oracle Home
     * @param newSID new SID name
     */
    private void makeEntryInOratab(String oracleHome, String newSID)
    {
        InstanceEntryManipulator instanceEntry = InstanceEntryManager.getInstanceEntryManipulator(oracleHome);
        try 
        {
            // An InstanceAccessException is logged as a warning and not rethrown, so the caller
            // cannot tell whether the entry was written.
            instanceEntry.addEntry(newSID, false, false);
        }
        catch (InstanceAccessException e)
        {
            logger.log(Level.WARNING, "Unable to make oratab entry" + e);
        }
    }
    
    /**
     * Asks the home's instance entry manipulator for the password file path of the database name,
     * converts that path with StringUtil.getOMFPathFromFileLocation, and writes the file with the
     * SYS password; an IOException is logged and rethrown as StepExecutionException, which fails
     * the step.
     */
    private void createPasswordFile(OracleHome oracleHomeLoc, String newDBName, String sysPassword) throws StepExecutionException
    {
        InstanceEntryManipulator instanceEntryObj = InstanceEntryManager.getInstanceEntryManipulator(oracleHomeLoc.getHome());
        String passwordFileLocation = null;
        String pwdFileLoc = null;
        try 
        {
            //Create the password file.
            logger.info("Creating password file for new sid");
            passwordFileLocation = instanceEntryObj.getPasswordFile(newDBName);
            logger.info("Password file location prior to parsing " + passwordFileLocation);
            pwdFileLoc = StringUtil.getOMFPathFromFileLocation(passwordFileLocation);
            logger.info("Password file location prior to parsing " + pwdFileLoc);
            CommonUtils.createPasswordFile(oracleHomeLoc, pwdFileLoc, sysPassword);
        } 
        catch (IOException e) 
        {
            logger.log(Level.SEVERE,"Could not create the password file for new sid",e);
            throw new StepExecutionException(e.getMessage());
        }
    }
}
