/*
 * After a database rename, this step rewrites the parameter file, restarts the database under it
 * (building an spfile first when one is configured) and brings the instances back up, either
 * directly or through HA management. It then opens the pluggable databases, can set up the EM
 * Express HTTPS port and can delete the source database's files and directories. executeImpl
 * drives this sequence over one DBInfo connection, whose SQL engine has spooling switched on at
 * the start. The static helpers gather the source file lists that deleteOldDirs removes.
 * isRacOptionOn and configureRACOptionOn make sure the cluster catalog is installed on RAC.
 */
package oracle.assistants.dbca.driver.backend.steps;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.base.util.VariableCollectionUtil;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.EMConfigSettings;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.SPFileSettings;
import oracle.assistants.common.bean.enums.BooleanType;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.bean.storage.CloneDatafileSettings;
import oracle.assistants.common.bean.storage.CloneTempfileSettings;
import oracle.assistants.common.bean.storage.StorageDataFile;
import oracle.assistants.common.bean.storage.StorageSettings;
import oracle.assistants.common.lib.NetworkInfo;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.lib.db.InitParamFileUtil;
import oracle.assistants.common.util.AssistantConstants;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.assistants.common.util.ManagementOptionHelper;
import oracle.assistants.common.util.PDBInfoHelper;
import oracle.assistants.dbca.bean.ConfigPreferenceSettings;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.assistants.dbca.driver.DBConfigDriver;
import oracle.assistants.dbca.driver.backend.util.DBServiceMgmtHelper;
import oracle.assistants.dbca.driver.backend.util.RACConfigHelper;
import oracle.assistants.dbca.util.DBCAConstants;
import oracle.assistants.dbca.util.DBCAHome;
import oracle.assistants.dbca.util.SPFileSettingsHelper;
import oracle.assistants.dbca.util.SourceDBInfoHelper;
import oracle.install.commons.system.filemgmt.FileSystem;
import oracle.install.commons.util.Application;
import oracle.sysman.assistants.dbca.backend.DBCAStepID;
import oracle.sysman.assistants.dbca.backend.Host;
import oracle.sysman.assistants.util.InstanceEntryManager;
import oracle.sysman.assistants.util.InstanceEntryManipulator;
import oracle.sysman.assistants.util.sqlEngine.PerlEngine;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.Step;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * executeImpl and the script helpers cast their StepContext to Host, so this step must be run with
 * a Host as its context.
 */
public class PostRenameDatabaseStep extends Step
{
	/**
	 * Passed to the Step constructor as this step's progress weight.
	 */
	protected static final int PROGRESS_UNIT = 100;
	
	/**
	 * Returned by getStepLogFileName, which executeImpl hands to the SQL engine as its step log
	 * name.
	 */
	private static final String LOG_FILE_NAME = "PostRenameDatabaseStep.log";

	private static Logger logger = Logger.getLogger(PostRenameDatabaseStep.class.getName());

	public static final String EM_HTTPS_PORT = "DBEXPRESS_HTTPS_PORT";

	public PostRenameDatabaseStep()
	{
		super(
				DBCAStepID.POST_RENAME_DATABASE,
				Application.getInstance()
					.getResource(DBCAConstants.STRING_RESOURCE)
					.getString("POST_RENAME_DATABASE", "Post Rename Database"),
				PROGRESS_UNIT);
	}

	public String getStepLogFileName()
	{
		return LOG_FILE_NAME;
	}

	/**
	 * Failures while writing the pfile, creating the spfile, starting the database, running EM
	 * scripts or checking the RAC option end the step with StepExecutionException. Failures while
	 * opening PDBs or resolving the old recovery area path are only logged as warnings.
	 */
	protected void executeImpl(StepContext stepContext) throws StepExecutionException,
			InterruptedException
	{
		DBConfigToolSettings dbConfigToolSettings = (DBConfigToolSettings) DBConfigDriver
				.getInstance().getSetupBean();
		DBConfigSettings dbConfigSettings = dbConfigToolSettings.getDbConfigSettings();
		DBSettings dbSettings = dbConfigSettings.getDbSettings();
		ConfigPreferenceSettings configPreferenceSettings = dbConfigSettings
				.getConfigPreferenceSettings();
		EMConfigSettings emConfigSettings = dbConfigToolSettings.getEmConfigSettings();
		String oracleHome = DBCAHome.getInstance().getHome();
		String sysPassword = dbSettings.getPassword(PasswordType.SYS_PASSWORD);
		
		// A context that is not a Host fails here with ClassCastException before any database work
		// starts.
		Host host = (Host) stepContext;

		StepErrorHandler errHandler = host.getStepErrorHandler();
		// Registers this step as the listener, so SQL errors reported through the handler reach
		// it.
		errHandler.setErrorListener(this);
		
		// Every configuration type other than single instance takes the RAC path.
		boolean isRAC = dbSettings.getDbConfigType() != DBConfigType.SI;
		
		// On RAC the connection goes to the first configured instance; for instances {"db1","db2"}
		// it connects to "db1". A single instance uses its SID.
		String newDBName = isRAC ? dbSettings.getRacDBSettings().getInstanceNames()[0] : dbSettings
				.getSid();
		
		// This one DBInfo serves every SQL call below, across each shutdown and startup.
		DBInfo dbInfo = DBInfoFactory.getDBInfo(oracleHome, newDBName, "SYS", sysPassword);

		StepSQLInterface engine = dbInfo.getSQLStepInterface();
		engine.setSQLErrorHandler(errHandler);

		try
		{
			engine.setSqlStepLogging(getStepLogFileName());
			engine.setEchoOn();
			engine.setSpool(getStepLogFile());
		}
		catch (Exception e)
		{
			// Logging setup is best effort; a failure here is logged and the step carries on
			// without it.
			logger.log(Level.WARNING, e.getMessage());
		}
		
		try
		{
			// Call the redo logs procesing
			if (isRAC) {
	            // Redo logs and undo tablespaces are handled first, while the database is still
	            // open under its old parameters and before the pfile is rewritten and the instance
	            // restarted.
	            RACConfigHelper.processRedologsForRenameDB(dbConfigToolSettings, dbInfo);
	            RACConfigHelper.processUndoTablespacesForDuplicate(dbConfigToolSettings, dbInfo);
				// catclust.sql runs only when the registry does not report the RAC component as
				// VALID.
				if (!isRacOptionOn(dbInfo, oracleHome))
				{
					configureRACOptionOn(dbInfo, oracleHome, stepContext);
				}
			}
		
			InitParamCollection initParamCollection = dbSettings.getInitParamCollection();
			Map<String, List<InitParamSettings>> initParams = initParamCollection.getInitParams();

			InstanceEntryManipulator instanceEntryObj = InstanceEntryManager
					.getInstanceEntryManipulator(DBCAHome.getInstance().getHome());
			String pFileLocation = dbSettings.getInitParamFile();
			String sid = dbSettings.getSid();
		
			// call this only if it is not already populated
			if (pFileLocation == null || pFileLocation.isEmpty()) 
			{
					// Falls back to the init file name that the instance entry gives for this SID.
					pFileLocation = instanceEntryObj.getIFileName(sid);
			}
			try
			{
				// Variables are substituted before the file is created, so a path holding
				// placeholders resolves to a real location.
				pFileLocation = VariableCollectionUtil.getInstance().replaceVariables(pFileLocation);
				// The pfile is rebuilt from the init parameters held in the settings, and every
				// startup below depends on it.
				InitParamFileUtil.getInstance().createInitFile(initParams, new File(pFileLocation));
			}
			catch (AssistantException e)
			{
				logger.log(Level.SEVERE, "Assistant exception occurred while creating the pfile.", e);
				throw new StepExecutionException(e.getMessage());
			}
			// restart the database and create spfile
			try
			{
			
				// The instance is shut down so that the next startup reads the rewritten
				// parameters.
				dbInfo.executeSql("shutdown immediate");
				dbInfo.closeSQLConnection();
			
				SPFileSettings spFileSettings = dbSettings.getSpFileSettings();
				// Stays null when there are no spfile settings, and then the spfile block is
				// skipped.
				String spFileLocation = spFileSettings != null ? spFileSettings.getSpFileLocation() : null;
				if (spFileSettings != null
						&& spFileSettings
								.getUseSPFile())
				{
				
					try
					{
						spFileLocation = VariableCollectionUtil.getInstance()
								.replaceVariables(spFileLocation);
					}
					catch (AssistantException e)
					{
						logger.log(
								Level.SEVERE,
								"Assistant exception occurred while creating the spfile of the duplicate database.",
								e);
						throw new StepExecutionException(e.getMessage());
					}
					// The instance is started explicitly on the new pfile so the spfile can be
					// created from it. It is then shut down again, leaving the final startup below
					// to run with the new parameters.
					dbInfo.executeSql("startup pfile='" + pFileLocation.trim() + "'");
					SPFileSettingsHelper.getInstance().createSPFile(spFileLocation, pFileLocation,
							dbSettings.getDbFileStorageType(), dbInfo.getSQLStepInterface());
					dbInfo.executeSql("shutdown immediate");
					dbInfo.closeSQLConnection();
				}
				// Only a single instance that needs no HA registration gets a plain startup. RAC,
				// and a single instance that needs HA registration, are started through HA
				// management, with the last argument true only for RAC.
				if(dbSettings.getDbConfigType() == DBConfigType.SI && !dbConfigSettings.isHaRegistrationRequired()){
					dbInfo.executeSql("startup");
				}else{
					//start the db instances through HA management
	                StepSQLInterface sqlEngine = dbInfo.getSQLStepInterface();
	                DBServiceMgmtHelper.startHAManagedDB(dbSettings.getDBUniqueName(), dbSettings.getGdbName(), sqlEngine, dbSettings.getSysDBAUserName(),
	                                                       dbSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD), (dbSettings.getDbConfigType() != DBConfigType.SI));
	                logger.log(Level.INFO, "Done starting RAC instances");
					// Register the DB to listener
					dbInfo.executeSql("alter system register");

					dbInfo.closeSQLConnection();
				}
			}
			catch (AssistantException e)
			{
				logger.log(Level.SEVERE, "Assistant exception occurred while starting the HA database after rename.", e);
				throw new StepExecutionException(e.getMessage());
			}
			// Open all PDBs
			try
			{
				// PDB opening is best effort: an AssistantException is logged and the step goes on
				// to EM and cleanup.
				dbInfo.closeSQLConnection();
				if (dbSettings.isCDB())
				{
					PDBInfoHelper.getInstance().openAllPDBs(dbInfo,isRAC);
				}
			}
			catch (AssistantException e)
			{
				logger.log(Level.WARNING, "Assistant exception occurred while  opening all PDBs in the new database.", e);
			}
			// EM Express is configured only when the flag is exactly TRUE; null settings skip it.
			if (emConfigSettings != null  && emConfigSettings.isConfigureEMDBExpress() == BooleanType.TRUE)
			{			
					performEMConfig(dbInfo, oracleHome, stepContext, emConfigSettings.getEMDBExpressPort(), isRAC,dbSettings);	
			}
		
			// The file lists to delete come from the backup storage and PDB settings kept in the
			// preferences. The current storage settings supply only the CDB flag.
			boolean cleanupSourceFiles=configPreferenceSettings.isCleanupSourceDBFiles();
			StorageSettings storageSettings = dbSettings.getStorageSettings();
			CloneDatafileSettings cloneDataFileSettings = storageSettings.getCloneDatafileSettings();
			boolean isCDB = cloneDataFileSettings.isCdb();
			StorageSettings copyOfStorageSettings = configPreferenceSettings.getStorageSettingsBackup();
	        CloneDatafileSettings copyOfCloneDataFileSettings = copyOfStorageSettings.getCloneDatafileSettings();
	        CloneTempfileSettings copyOfCloneTempFileSettings = copyOfStorageSettings.getCloneTempfileSettings();
	        String sourceDBName = copyOfCloneDataFileSettings.getSourceDBName();
	        List<PDBSettings> copyOfPDBSettingsList = configPreferenceSettings.getPDBSettingsBackup();
			if(cleanupSourceFiles)
			{
				logger.info("Deleting the old directories");
				String oldFRALoc=SourceDBInfoHelper.getInstance().getSourceDBFRALocation();
				try {
					// The unique-name variable is replaced with the source name first, then the
					// remaining variables. If either fails, the warning is logged and the path is
					// used as far as it was resolved.
					oldFRALoc=DBStorageLocationHelper.getInstance().replaceDBUniqueNameVar(oldFRALoc, sourceDBName);
					oldFRALoc = VariableCollectionUtil.getInstance().replaceVariables(oldFRALoc);
				} catch (AssistantException e) {
					logger.log(Level.WARNING,"Exception while replacing variables for old fra location "+e);
				}

				// Root-container data and temp files are always removed, and PDB data files are
				// added only when the source was a CDB.
				List<StorageDataFile> listOfDataFilesToRemove=getCDBRootDataFiles(copyOfCloneDataFileSettings, copyOfCloneTempFileSettings);
				if(isCDB)
				{
					listOfDataFilesToRemove.addAll(getPDBDataFiles(copyOfPDBSettingsList));
				}
				deleteOldDirs(listOfDataFilesToRemove,oldFRALoc,sourceDBName);
				logger.info("Done with deleting the old directories");
			}
		}
		finally
		{
			try
			{
				// Spooling turned on at the start is stopped here, on every path, a failure included.
				// A failure to stop it only logs a warning.
				engine.spoolOff();
			}
			catch (IOException e)
			{
				logger.log(Level.WARNING, e.getMessage());
			}
		}
	}

    /**
     * Joins the data files and temp files and keeps the non-null ones whose container ID is below
     * 2; for IDs 0, 1 and 3 only the first two are kept. Both input lists must be non-null, since
     * ArrayList.addAll throws NullPointerException on null.
     */
    public static  List<StorageDataFile> getCDBRootDataFiles(CloneDatafileSettings cloneDataFileSettings,
                                                                   CloneTempfileSettings cloneTempFileSettings)
    {
        List<StorageDataFile> sourceStorageDataFiles = cloneDataFileSettings.getDatafiles();
        List<StorageDataFile> sourceStorageTempFiles = cloneTempFileSettings.getTempfiles();
        List<StorageDataFile> allSourceDataFiles = new ArrayList<>();
        allSourceDataFiles.addAll(sourceStorageDataFiles);
        allSourceDataFiles.addAll(sourceStorageTempFiles);
        List<StorageDataFile> sourceDataFiles = new ArrayList<StorageDataFile>();
        
        
        if(allSourceDataFiles!=null && allSourceDataFiles.size()>0)
        {
            for(StorageDataFile dataFile:allSourceDataFiles)
            {
              if(dataFile!=null && dataFile.getConID()<2)
              {
                  sourceDataFiles.add(dataFile);
              }
            }
        }
        return sourceDataFiles;
    }

    /**
     * Flattens the data files of every PDB into one list, keeping their order. A null or empty
     * settings list, or a PDB with no files, adds nothing, so the result can be empty but is never
     * null. Each settings element must be non-null.
     */
    public static List<StorageDataFile> getPDBDataFiles(List<PDBSettings> pdbSettingsList)
    {
        List<StorageDataFile> pdbStorageDataFiles = new ArrayList<StorageDataFile>();
        if(pdbSettingsList!=null && pdbSettingsList.size()>0)
        {
            for(PDBSettings pdbSettings:pdbSettingsList)
            {
                List<StorageDataFile> pdbDataFiles=pdbSettings.getDataFiles();
                if(pdbDataFiles!=null && pdbDataFiles.size()>0)
                {
                    for(StorageDataFile dataFile:pdbDataFiles)
                    {
                        pdbStorageDataFiles.add(dataFile);
                    }
                }
            }
        }
        return pdbStorageDataFiles;
    }

	/**
	 * Runs execemx.sql when it exists: through the Perl engine for a CDB, or directly otherwise. A
	 * missing script is skipped silently and the port setup still runs. Port 0 means none was
	 * given: RAC looks for a free port in the EM Express range on all nodes, and a single instance
	 * takes the default port.
	 */
	private void performEMConfig(DBInfo dbInfo, String oracleHome, StepContext stepContext,int portNumber, boolean isRAC, DBSettings dbSettings)
			throws StepExecutionException
	{
		Host host = (Host) stepContext;
		host.getStepSQLInterface();

		StepErrorHandler errHandler = host.getStepErrorHandler();
		String script =oracleHome + File.separator + "rdbms" + File.separator + "admin"
				+ File.separator + "execemx.sql";
		File scriptFile = new File(script);
		// Script failures of any kind are logged and rethrown as StepExecutionException, so they
		// end the step.
		if(scriptFile != null && scriptFile.exists())
		{
			try
			{
				if(dbInfo.isCDB())
				{
					PerlEngine perlEngine = stepContext
							.createPerlEngine();
					perlEngine.setSQLErrorHandler(errHandler);
					perlEngine.setSpool(getStepLogFile(), true);
					logger.info("before execemx.sql using catcon");
					executeScriptUsingPerlEngine(stepContext,host.getLoggingFolder(), "execemx", 1, script);
					logger.info("after execemx.sql using catcon");			
				}
				else
				{
					try
					{
						dbInfo.executeScript(script);
					}
					catch (AssistantException e)
					{
						logger.log(Level.SEVERE, "Error while running execemx.sql: " + e.getMessage());
						throw new StepExecutionException(e.getMessage());
					}
				}
			}
			catch (IOException e)
			{
				logger.log(Level.SEVERE, "Error while running execemx.sql: " + e.getMessage());
				throw new StepExecutionException(e.getMessage());
			}
			catch (SQLFatalErrorException e)
			{
				logger.log(Level.SEVERE, "Error while running execemx.sql: " + e.getMessage());
				throw new StepExecutionException(e.getMessage());
			}
			catch (InterruptedException e)
			{
			
					logger.log(Level.SEVERE, "Error while running execemx.sql: " + e.getMessage());
					throw new StepExecutionException(e.getMessage());
				
			}
		}
		// Zero stands for no port chosen, and a value is looked up here.
		if(portNumber == 0)
		{
			if (isRAC)
			{
				List<String> nodeList = dbSettings.getRacDBSettings().getRacNodesList();
				logger.info("Getting Unique port from standard port range in nodes: " +nodeList);
				try {
					portNumber = NetworkInfo.getInstance(oracleHome).getFreePort(AssistantConstants.EM_DB_EXPRESS_PORT_START_RANGE, AssistantConstants.EM_DB_EXPRESS_PORT_END_RANGE, nodeList);
					logger.info("Got port number: " + portNumber);
				} catch (AssistantException e) {
					// A failed lookup leaves the port at 0, so the HTTPS port is not set further
					// down and the step still succeeds.
					logger.log(Level.WARNING,e.getMessage());
				}		
			}
			else
			{
				// No port given, so take the default EM Express port
				logger.info("Getting Unique port from standard port range");
				portNumber = ManagementOptionHelper.getDefaultEMDBExpressPort(oracleHome);
				logger.info("Got port number: " + portNumber);
			}
		}	
		// Still 0 after the lookup means no port could be found, and configuration is skipped.
		if(portNumber != 0)
		{
            try
            {
				logger.info("Configuring DB Express port: " + portNumber );
				// Failing to set the port is fatal, unlike failing to look one up.
				dbInfo.executeSql("exec dbms_xdb_config.setHTTPsPort(" + portNumber + ")");
				logger.info("DB Express port configuration succeeded. Port configured=" + portNumber);
            }
            catch (AssistantException e)
            {
				logger.log(Level.WARNING, "Unable to do DB Express configuration: " + e);
				throw new StepExecutionException(e.getMessage());
            }
		}
	}

    /**
     * Deletes each listed file as location plus separator plus name, ignoring File.delete results,
     * so files that are already gone are passed over. It then removes the admin, diag/rdbms and
     * audit directories named after the old database under the Oracle base. For base /u01/app and
     * old name db that is /u01/app/admin/db, /u01/app/diag/rdbms/db and /u01/app/audit/db.
     */
    public void deleteOldDirs(List<StorageDataFile> origDataFiles,String oldFRALoc,String oldDB)
    {
    	String oracleBase = DBCAHome.getInstance().getOracleBase();
    	if(origDataFiles!=null && origDataFiles.size()>0)
		{
    		for(StorageDataFile file: origDataFiles)
    		{
    			File f = new File(file.getLocation()+File.separator+file.getName());
    			f.delete();
    		}
		}
    	
		String oldAdminDir = DBCAHome.getInstance().getOracleBase() + File.separator + "admin" + File.separator + oldDB;
		FileSystem.delete(new File(oldAdminDir));

		String diagLoc = oracleBase + File.separator + "diag" + File.separator + "rdbms";
		String oldDiagLoc = diagLoc + File.separator + oldDB;
		FileSystem.delete(new File(oldDiagLoc));

		String oldAuditDir = oracleBase + File.separator + "audit" + File.separator + oldDB;
		File oldAuditFile = new File(oldAuditDir);
		FileSystem.delete(oldAuditFile);
		
		// The recovery area is removed only when a path is known and it exists on disk.
		if(oldFRALoc!=null)
		{
			File f = new File(oldFRALoc);

			if (f != null && f.exists())
			{
				FileSystem.delete(f);
			}
		}

    }

	/**
	 * Returns true only when the first row of the RAC registry query is exactly "VALID". No rows,
	 * or any other status, gives false. Any exception, including one from the query, becomes a
	 * StepExecutionException.
	 */
	public boolean isRacOptionOn(DBInfo dbInfo, String oracleHome) throws StepExecutionException
	{
		try
		{
			String [] resultQuery=dbInfo.executeQuery("select status from dba_registry where comp_id='RAC';");
			if(resultQuery.length>0)
			{
				if(resultQuery[0].equals("VALID"))
				{
					return true;
				}
			}
		}
		catch (Exception e)
		{
			logger.log(Level.SEVERE, "Error while checking RAC option: " + e.getMessage());
			throw new StepExecutionException(e.getMessage());
		}

		return false;
	}

	/**
	 * Installs the cluster catalog by running catclust.sql, through the Perl engine for a CDB or
	 * directly otherwise. If the script file does not exist, nothing happens. Script failures end
	 * the step with StepExecutionException.
	 */
	public void configureRACOptionOn(DBInfo dbInfo, String oracleHome,
			StepContext stepContext) throws StepExecutionException
	{

		Host host =  (Host) stepContext;
		host.getStepSQLInterface();
		StepErrorHandler errHandler=host.getStepErrorHandler();
		String script =oracleHome + File.separator+"rdbms"+File.separator+"admin"+File.separator+"catclust.sql";
		File scriptFile = new File(script);
		if(scriptFile != null && scriptFile.exists())
		{
			try
			{
				if(dbInfo.isCDB())
				{
					PerlEngine perlEngine = stepContext
							.createPerlEngine();
					perlEngine.setSQLErrorHandler(errHandler);
					perlEngine.setSpool(getStepLogFile(), true);
					logger.info("before catclust.sql using catcon");
					executeScriptUsingPerlEngine(stepContext,host.getLoggingFolder(),"catclust",1,script);
					logger.info("after catclust.sql using catcon");		
				}
				else
				{
					try
					{
						dbInfo.executeScript(script);
					}
					catch (AssistantException e)
					{
						logger.log(Level.SEVERE, "Error while running catclust.sql: " + e.getMessage());
						throw new StepExecutionException(e.getMessage());
					}
				}
			}
			catch (IOException e)
			{
				logger.log(Level.SEVERE, "Error while running catclust.sql: " + e.getMessage());
				throw new StepExecutionException(e.getMessage());
			}
			catch (SQLFatalErrorException e)
			{
				logger.log(Level.SEVERE, "Error while running catclust.sql: " + e.getMessage());
				throw new StepExecutionException(e.getMessage());
			}
			catch (InterruptedException e)
			{
				logger.log(Level.SEVERE, "Error while running catclust.sql: " + e.getMessage());
				throw new StepExecutionException(e.getMessage());
			}
		}

	}
}
