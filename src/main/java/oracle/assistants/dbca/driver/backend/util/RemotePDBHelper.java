/*
 * Holds the SQL helpers used to clone a PDB from a remote source database over a database link.
 * They create, check and drop the link, run CREATE PLUGGABLE DATABASE ... FROM ...@link, add temp
 * files to the PDBs in the settings, and build the file_name_convert clause. Each SQL method runs
 * its statement through the DBInfo or PDBInfo it is given, and a database error reaches the caller
 * as AssistantException. The only shared state is the lazily created instance that getInstance
 * returns. The code enforces no call order, but the clone and the link check can only succeed
 * after the link exists.
 */
package oracle.assistants.dbca.driver.backend.util;

import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.base.util.VariableCollectionUtil;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.enums.StorageContentType;
import oracle.assistants.common.bean.storage.StorageDataFile;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.PDBInfo;
import oracle.assistants.common.lib.db.PDBInfoFactory;
import oracle.assistants.common.resource.AssistantErrorCode;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.assistants.common.util.PDBInfoHelper;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.sysman.assistants.util.StringUtil;

/*
 * This class contains utility methods,which will be used during creation of the Remote config Database
 * for Clone PDB subop.  
 * 
 */
public class RemotePDBHelper 
{
    private static Logger logger = Logger.getLogger(RemotePDBHelper.class.getName());
    /**
     * The single instance, created on first use by getInstance.
     */
    private static RemotePDBHelper remotePDBHelper;

    /**
     * Private, so the only instances come from getInstance.
     */
    private RemotePDBHelper() 
    {
        
    }

    
    /**
     * getInstance method returns an instance of RemotePDBHelper class. 
     * 
     * @return instance of RemotePDBHelper 
     */
    public static RemotePDBHelper getInstance()
    {
        // The instance is created on the first call, and every later call returns that same
        // object.
        if (remotePDBHelper == null) 
        {
            remotePDBHelper = new RemotePDBHelper();
        }
        return remotePDBHelper;
    }
    
    /**
     * Checks whether a PDB is in MOUNTED, NEW or RELOCATING status.
     * 
     * @param PDBInfo
     * @param String
     * @return true if the PDB is in one of these states
     * @throws AssistantException
     */
    public boolean validatePDBStatus(PDBInfo pdbInfo, String pdbTobeCreated) throws AssistantException
    {
        logger.log(Level.INFO, "validatePDBStatus begin ..");
        boolean pdbInMounted = false;
        // A null pdbInfo gives false, the same result as a PDB in any other state.
        if (pdbInfo != null)
        {
            String pdbStatus = pdbInfo.getStatus();
            // The status is compared ignoring case: "mounted" gives true, while "OPEN" or a null
            // status gives false.
            if (pdbStatus != null && (pdbStatus.equalsIgnoreCase("MOUNTED") ||
                    pdbStatus.equalsIgnoreCase("NEW") ||
                    pdbStatus.equalsIgnoreCase("RELOCATING")))
            {
                logger.log(Level.INFO, "pdb in " + pdbStatus);
                pdbInMounted = true;
            }
        }
        return pdbInMounted;
    }

    /**
     * Performs a Clone of PDB from remote Source database.
     * 
     * @param DBInfo
     * @param String
     * @param String
     * @param String
     * @return void
     * @throws AssistantException
     */
    public void createPDBClone(DBInfo dbInfo,String pdbTobeCreated,String pdbTobeCloned, String dbLinkName) throws AssistantException
    {
        logger.log(Level.INFO, "createPDBClone begin ..");
        logger.log(Level.INFO, "executing SQL to create a Remote PDB clone ..");
        // Both PDB names are wrapped in double quotes, so their exact case is kept, but the link
        // name goes in bare. For example, PDB2, PDB1 and link SRC give CREATE PLUGGABLE DATABASE
        // "PDB2" FROM "PDB1"@SRC.
        dbInfo.executeSql(String.format("CREATE PLUGGABLE DATABASE \"%s\" FROM \"%s\"@%s", pdbTobeCreated, pdbTobeCloned,dbLinkName));
    }

    /**
     * Validates database link to make sure it exists and can be connected.  If not, error out and stop the Clone PDB.
     * 
     * @param DBInfo
     * @param String
     * @return void
     * @throws AssistantException
     */
    public void validateDBLink(DBInfo dbInfo, String dbLinkName) throws AssistantException
    {
        logger.log(Level.INFO,  "validateDBLink begin ..");
        boolean dbLinkSuccess = false;
        String[] result = null;
        try
        {
            // The remote global_name is read through the link. A failed query is only logged here,
            // so it falls through to the check below and is reported as the link connection error.
            result = dbInfo.executeQuery(String.format("select * from global_name@%s",dbLinkName));
        }
        catch (AssistantException e)
        {
            logger.log(Level.WARNING, "Query through " + dbLinkName + " failed", e);
        }
        // The link counts as working only if the result has a row whose first value is non-empty;
        // a null result, an empty array or an empty first value all count as failure.
        if (result != null && result.length > 0)
        {
            String val = result[0];
            if (val != null && val.length() > 0)
            {
                logger.log(Level.INFO,  dbLinkName + " validation is successful");
                dbLinkSuccess = true;
            }
        }
        if (!dbLinkSuccess)
        {
            logger.log(Level.INFO, dbLinkName + " validation is failed. Failure to connect to remotet DB to Clone a PDB using dblink " + dbLinkName);
            throw new AssistantException(AssistantErrorCode.FAILED_TO_CONNECT_TO_DB_USING_DBLINK_ERR,new Object[] {dbLinkName});
        }
    }

    /**
     * Removes specified database link and error out if the specified database link cannot be dropped.
     * 
     * @param DBInfo
     * @param String
     * @return void
     * @throws AssistantException
     */
    public void dropDBLink(DBInfo dbInfo, String dbLinkName) throws AssistantException
    {
        logger.log(Level.INFO,  "Dropping dbLink begin ..");
        // Success is assumed from the start. Only a non-empty first value in the result counts as
        // a failed drop, while an exception from executeQuery propagates unchanged.
        boolean dbLinkDeleteSuccess = true;
        String[] result =  dbInfo.executeQuery(String.format("DROP DATABASE LINK %s",dbLinkName));
        if (result != null && result.length != 0)
        {
            String val = result[0];
            if (val != null && val.length() > 0)
            {
                logger.log(Level.INFO,  dbLinkName + " deletion is unsuccessful");
                dbLinkDeleteSuccess= false;
            }
        }
        if (!dbLinkDeleteSuccess)
        {
            logger.log(Level.INFO, dbLinkName + " deletion is unsuccessful. Failure to drop the dblink " + dbLinkName);
            throw new AssistantException(AssistantErrorCode.FAILED_TO_DROP_DBLINK_ERR,new Object[] {dbLinkName});
        }
    }

    /**
     * Creates a new database link to the source database.
     * 
     * @param DBInfo
     * @param String
     * @param String
     * @param String
     * @param String
     * @return void
     * @throws AssistantException
     */
    public void createDBLink(DBInfo dbInfo, String dbLinkName, String remoteDBLinkUsername, String remoteDBLinkUserPassword, String remoteDBConnString) throws AssistantException
    {
        logger.log(Level.INFO, "createDBLink begin ..");
        logger.log(Level.INFO, "executing SQL to create a DBLink ..");
        // The password goes through StringUtil.quotePassword and the connect string is wrapped in
        // single quotes, while the link name and user name are inserted as given.
        dbInfo.executeSql(String.format("CREATE DATABASE LINK %s CONNECT TO %s IDENTIFIED BY %s USING '%s'",dbLinkName,remoteDBLinkUsername,StringUtil.quotePassword(remoteDBLinkUserPassword),remoteDBConnString));
    }
    
    /**
     * Adds temp files to the PDBs listed in dbSettings by running, inside each PDB, one statement
     * for each of its data files whose content type is TEMPORARY. A null or empty PDB list does
     * nothing.
     */
    public void createTempTablespaceForPDBS(DBInfo dbInfo,DBSettings dbSettings) throws AssistantException
    {
        logger.log(Level.INFO, "createTempTablespaceForPDBS begin .. create temp tableSpace for PDBS" );
        List<PDBSettings> pdbSettingsList = dbSettings.getPdbSettings();
        if(pdbSettingsList != null && pdbSettingsList.size() > 0)
        {
            for(PDBSettings pdbSettings :  pdbSettingsList)
            {
                // PDB$SEED is matched ignoring case and skipped, as are null entries and PDBs with
                // no data files.
                if(pdbSettings == null || pdbSettings.getPdbName().equalsIgnoreCase("PDB$SEED") || pdbSettings.getDataFiles() == null || pdbSettings.getDataFiles().isEmpty())
                {
                    continue;
                }
                for(StorageDataFile pdbDatafile :  pdbSettings.getDataFiles())
                {
                    if(pdbDatafile != null)
                    {
                        if(pdbDatafile.getStorageFileContentType()  ==  StorageContentType.TEMPORARY)
                        {   
                            // A PDBInfo is obtained for the owning PDB so that the ALTER
                            // TABLESPACE runs in that PDB rather than in the container it came
                            // from.
                            PDBInfo pdbInfo = PDBInfoFactory.getPDBInfo(pdbSettings.getPdbName(), dbInfo ); 
                            pdbInfo.executeSql(createTempTablespaceSQLForPDB(pdbDatafile,dbSettings));
                        }
                    }
                }
            }
        }
        
    }
    
    /**
     * Builds the ALTER TABLESPACE ... ADD TEMPFILE statement for one temp file and then resolves
     * its variables through VariableCollectionUtil. With a null file, an empty string is passed to
     * the variable replacement.
     */
    public String createTempTablespaceSQLForPDB(StorageDataFile pdbTempDataFile,DBSettings dbSettings) throws AssistantException
    {
        logger.log(Level.INFO, "createTempTablespaceSQLForPDB begin .. create temp tableSpace SQL for PDB");
        StringBuffer createTempTblSql = new  StringBuffer("");
        if(pdbTempDataFile != null)
        {
            if(dbSettings.isUseOMF())
            {
                // With OMF no file name is given. For example, tablespace TEMP with a size of
                // 20480 KB gives ALTER TABLESPACE TEMP ADD TEMPFILE SIZE 20480K AUTOEXTEND ON NEXT
                // 640K MAXSIZE UNLIMITED.
                createTempTblSql.append("ALTER TABLESPACE " +pdbTempDataFile.getTablespace() +  
                        " ADD TEMPFILE SIZE " +pdbTempDataFile.getSize().getValueInKB() +
                        "K AUTOEXTEND ON" +
                        " NEXT 640K MAXSIZE UNLIMITED");
            }
            else
            {
                // Without OMF, the file path is built from the file's location and name and
                // quoted, and REUSE lets the statement take over a file that already exists at
                // that path.
                createTempTblSql.append("ALTER TABLESPACE " +pdbTempDataFile.getTablespace() +  
                        " ADD TEMPFILE '" +DBStorageLocationHelper.getFilePath(pdbTempDataFile.getLocation(),pdbTempDataFile.getName()) +"'" + 
                        " SIZE " +pdbTempDataFile.getSize().getValueInKB() +"K" + 
                        " REUSE AUTOEXTEND ON" +
                        " NEXT 640K MAXSIZE UNLIMITED");
            }
            logger.log(Level.INFO, "Temp file to be added:="+pdbTempDataFile.getName());
            logger.log(Level.INFO, "Temp file size in KB:="+pdbTempDataFile.getSize());
        }
        String createTempSql = "";
        try{
            // A failed variable replacement is logged and rethrown unchanged to the caller.
            createTempSql = VariableCollectionUtil.getInstance().replaceVariables( createTempTblSql.toString());
        }catch(AssistantException e)
        {
            logger.log(Level.WARNING,"Exception occurred while replacing variables for temp table space SQL",e );
            throw e;
        }
        logger.log(Level.INFO, "createTempSql ="+createTempSql);
        return createTempSql;
    }
    
    /**
     * 
     * @param dbConfigToolSettings
     * @return file_name_convert clause based on remoteDBSetting and localDBSettings
     */
    public String getDefaultFileNameConvert(DBConfigToolSettings dbConfigToolSettings) throws AssistantException
    {
        // Pairs the datafile location of the current remote (source) PDB with that of the current
        // local PDB. The local settings decide the form of the clause: with OMF, or when either
        // location is missing, the clause is NONE; otherwise it names the two paths to convert.
        logger.log(Level.INFO, "getDefaultFileNameConvert method begin.. ");
        DBConfigSettings dbConfigSettings = dbConfigToolSettings.getDbConfigSettings(); 
        DBSettings remoteDBSettings = dbConfigSettings.getSourceDbSettings();
        DBSettings localDBSettings = dbConfigSettings.getDbSettings();
        List<PDBSettings> pdbSettingsList = remoteDBSettings.getPdbSettings();
        PDBSettings remotePDBSettings= PDBInfoHelper.getInstance().getCurrentPDB(pdbSettingsList);
        String remotePDBName = null;
        if(remotePDBSettings != null)
        {
            remotePDBName = remotePDBSettings.getPdbName();   
        }
        pdbSettingsList = localDBSettings.getPdbSettings();
        PDBSettings localPDBSettings = PDBInfoHelper.getInstance().getCurrentPDB(pdbSettingsList);
        StringBuilder sb = null;
        // With OMF enabled locally, NONE is returned whatever datafile paths either PDB has.
        if (localDBSettings.isUseOMF())
        {
            logger.log(Level.INFO, "Local DB is OMF enabled, returning with file_name_convert=NONE ");
            sb = new StringBuilder(" file_name_convert=NONE ");
        }
        else
        {
            logger.log(Level.INFO, "Local DB settings is Non OMF enabled, constructing file_name_convert clause ");
            String localPDBDatafilePath = null;
            String remotePDBDatafilePath = null;
            try
            {
                if (localPDBSettings != null)
                {
                    localPDBDatafilePath = localPDBSettings.getDatafileLocation();
                }
                // The local path gets the general variable replacement. The remote path gets only
                // its PDB name variable replaced, using the remote PDB name, which is null when no
                // current remote PDB is found.
                localPDBDatafilePath = VariableCollectionUtil.getInstance().replaceVariables(localPDBDatafilePath);
                logger.log(Level.INFO, " localPDBDatafilePath returned: " + localPDBDatafilePath);
                if (remotePDBSettings != null)
                {
                    remotePDBDatafilePath = remotePDBSettings.getDatafileLocation();
                }
                remotePDBDatafilePath = DBStorageLocationHelper.getInstance().replacePDBNameVar(remotePDBDatafilePath,
                        remotePDBName);
                logger.log(Level.INFO, " remotePDBDatafilePath returned: " + remotePDBDatafilePath);
            }
            catch (AssistantException e)
            {
                logger.log(Level.WARNING,
                        "Exception occurred while replacing variables for PDB datafilePath",
                        e);
                throw e;
            }
            File localPDBDatafile = null;
            // A File is built only when both paths are known; otherwise localPDBpath stays null
            // and the clause below becomes NONE.
            if(remotePDBDatafilePath !=null && localPDBDatafilePath != null)
            {
                 localPDBDatafile = new File(localPDBDatafilePath);
            }
            String localPDBpath = null;
            if (localPDBDatafile != null)
            {
                // Going through File normalizes the local path, so "/u02/data//pdb2/" comes back
                // as "/u02/data/pdb2", while the remote path is used exactly as resolved.
                localPDBpath = localPDBDatafile.getPath();
            }
            if (localPDBpath == null)
            {
                // Without both locations there is no pair to convert, so no file name is converted.
                sb = new StringBuilder(" file_name_convert=NONE ");
            }
            else
            {
                // For example, remote path /u01/src/pdb1 and local path /u02/dst/pdb2 give "
                // file_name_convert=('/u01/src/pdb1','/u02/dst/pdb2') ".
                sb = new StringBuilder(" file_name_convert=(");
                sb.append("'" + remotePDBDatafilePath + "'");
                sb.append(",");
                sb.append("'" + localPDBpath + "'");
                sb.append(") ");
            }
        }
        logger.log(Level.INFO, "Final file_name_convert string is " + sb.toString());
        return sb.toString();
    }
}
