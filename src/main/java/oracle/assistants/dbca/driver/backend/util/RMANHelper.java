package oracle.assistants.dbca.driver.backend.util;

import java.io.File;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.lib.db.SystemDBsInfo;
import oracle.assistants.dbca.util.DBCAHome;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.util.NotExistsException;
import oracle.sysman.assistants.util.hasi.HADatabaseUtils;
import oracle.sysman.assistants.util.rmanUtil.RMANConnectionInfo;

/**
 * This class is used to get RMAN connection for running RMAN command and to generate RMAN command
 * for restoring data files in Database.
 */
public class RMANHelper 
{
    private static Logger logger = Logger.getLogger(RMANHelper.class.getName());
    public static final String CATALOG_COMMAND = "CATALOG START WITH ";
    public static final String NOPROMPT = "NOPROMPT";
    
    /**
     * @param oracleHome
     * @param dbSettings
     * @param loggingFolder
     * @param includeCtlFileInBackup
     * @return RMANConnectionInfo
     */
    public static RMANConnectionInfo getRMANConnectionInfo(String oracleHome, DBSettings dbSettings,
            String loggingFolder,
            boolean includeCtlFileInBackup) 
    {
        // Builds connection details for a SYSDBA-style RMAN session on the instance of this host,
        // spooling output under the given logging folder.
        RMANConnectionInfo info = new RMANConnectionInfo();

        // Excluding the control file from the backup sets noCfau, and including it clears noCfau.
        info.setNoCfau(!includeCtlFileInBackup);
        String sid = dbSettings.getSid();

        info.setOraHome(oracleHome);
        // A null config type is treated like SI and keeps the settings SID. Otherwise the SID is
        // chosen in this order: the local instance of an enabled HA resource, then the first
        // listed instance that exists locally in this home, then the first listed instance.
        if (dbSettings.getDbConfigType() != null && dbSettings.getDbConfigType() != DBConfigType.SI)
        {
            // determine sid
            String localInstanceName = null;
            try
            {
                HADatabaseUtils hadbUtils = new HADatabaseUtils(dbSettings.getDBUniqueName());
                if (hadbUtils.isEnabled())
                {
                    logger.log(Level.INFO, "db Resource is enabled");
                    localInstanceName = hadbUtils.getLocalInstanceName();
                }
            }
            catch (SoftwareModuleException e)
            {
                // Resource lookup failures are only logged, and the instance list is used instead.
                logger.log(Level.WARNING, e.getMessage() );
            } 
            catch (NotExistsException e)
            {
                logger.log(Level.WARNING, e.getMessage());
            }
            
            if (localInstanceName == null)
            {
                String[] instanceNames = dbSettings.getRacDBSettings().getInstanceNames();
                
                // If no instance names are set, the SID from the settings is kept.
                if (instanceNames != null && instanceNames.length > 0)
                {
                    boolean foundLocalInstance = false;
                    String home = DBCAHome.getInstance().getHome();
                    for (String s: instanceNames)
                    {
                        try
                        {
                            foundLocalInstance = SystemDBsInfo.getInstance().isLocalSIDExist(s, home);
                            if (foundLocalInstance)
                            {
                                sid = s;
                                break;
                            }
                        }
                        catch (Exception e)
                        {
                            // A failed check for one name is only logged, and the loop moves on to
                            // the next name.
                            logger.info("Exception occurred while getting the local sid " + e.getMessage());
                        }
                    }
                    if (!foundLocalInstance)
                    {
                        sid = instanceNames[0];
                    }
                }
            }
            else
            {
                sid = localInstanceName;
            }
        } 

        logger.log(Level.INFO, "Connect to Instance " + sid);
        info.setSid(sid);

        String sysUserName = dbSettings.getSysDBAUserName();
        String sysUserPassword = dbSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD);
        // A null or empty SYSDBA user password falls back to the SYS password.
        if (sysUserPassword == null || sysUserPassword.isEmpty())
        {
           sysUserPassword = dbSettings.getPassword(PasswordType.SYS_PASSWORD);
        }
        info.setUser(sysUserName);
        info.setPassword(sysUserPassword);
        info.setRole("");
        // For example, a logging folder of /tmp/logs gives a spool path of /tmp/logs/rmanUtil on
        // Unix.
        info.setSpool(loggingFolder + File.separator + "rmanUtil");
        return info;
    }

    /**
     * Get RMAN command for restoring data files in a Database.
     * Below is a sample template that can be applied to get restore command for list of datafiles.
     * -------------------------------------------------------------------------------------------
     * This one gives the clear idea about what we are passing.
     * run{ 
     * set newname for datafile 1 to 'abcd';
     * set newname for datafile 4 to new;
     * restore datafile 1; 
     * restore datafile 4;
     * }
     * -------------------------------------------------------------------------------------------
     * @param idFilenameMap Map of datafile Id and its new name which contains the information about the data files and its new name
     * @return RMAN command for restoring list of data files
     */
    public static String getRestoreCommandForDatafiles(Map<String,String> idFilenameMap)
    { 
        StringBuilder newnameCommand = new StringBuilder();       
        StringBuilder restoreCommand = new StringBuilder();       
        
        String rmanCommand = "";
        logger.log(Level.INFO, "Generating RMAN command to restore datafiles");
        
        // idFilenameMap contains datafile id and its new name
        for (Map.Entry<String, String> entry : idFilenameMap.entrySet()) 
        { 
            restoreCommand.append(" \n\nrestore datafile ");
            restoreCommand.append(entry.getKey());
            restoreCommand.append(";");
            newnameCommand.append(" \n\n set newname for datafile ");
            newnameCommand.append(entry.getKey());
            
            // A null name lets RMAN choose the new file name through "to new".
            if(entry.getValue() == null)
            {
                newnameCommand.append(" to new;");
            }
            else
            {
                newnameCommand.append(" to ");
                newnameCommand.append(getQuotedValue(entry.getValue()) + ";");
            }
        }
        
        rmanCommand = "RUN {" + newnameCommand.toString() + restoreCommand.toString() + " }";
       
        return rmanCommand;
    }
    
    /**
     * Generate RMAN command for catalog command for given input location.
     * @param backupLocation
     * @return catalog command for the given location
     */
    public static String getCatalogCommand(String backupLocation)
    {
        // For example, "/bkp" gives "CATALOG START WITH  '/bkp' NOPROMPT" with no trailing
        // semicolon.
        return (CATALOG_COMMAND +
                getQuotedValue(backupLocation) + NOPROMPT);
    }
    
    /**
     * This utility method generate quoted {@code string}
     * 
     * @param input
     * 
     * @return {@code string}
     */
    private static String getQuotedValue(String input)
    {
        // The surrounding spaces keep the quoted value apart from the neighbouring tokens. The
        // input is placed between the quotes as given.
        return " '" + input + "' ";
    }


}
