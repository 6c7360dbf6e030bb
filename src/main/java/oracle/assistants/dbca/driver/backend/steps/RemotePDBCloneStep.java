/*
 * Creates a local pluggable database as a copy of a PDB in a remote container database, reached
 * over a temporary database link. executeImpl gathers the remote connect string, link credentials
 * and source PDB name from the source settings, and the new PDB name from the local settings, then
 * connects to the local database as the SYSDBA user. In that order it creates and validates the
 * link, issues the clone through createPDBClone, opens the new PDB if it is mounted and drops the
 * link. The sequence matches the relocate step except that the statement has no RELOCATE keyword.
 * A failure drops the link and becomes a StepExecutionException.
 */
package oracle.assistants.dbca.driver.backend.steps;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.lib.db.PDBInfo;
import oracle.assistants.common.lib.db.PDBInfoFactory;
import oracle.assistants.common.util.PDBInfoHelper;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.assistants.dbca.driver.DBConfigDriver;
import oracle.assistants.dbca.driver.backend.util.RemotePDBHelper;
import oracle.assistants.dbca.util.DBCAConstants;
import oracle.assistants.dbca.util.DBCAHome;
import oracle.install.commons.util.Application;
import oracle.sysman.assistants.dbca.backend.DBCAStepID;
import oracle.sysman.assistants.util.step.Step;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepExecutionException;

/**
 * Class: RemotePDBCloneStep
 * Step to clone Remote PDB to local PDB
 * over a database link.
 */
public class RemotePDBCloneStep extends Step 
{
	protected static final int         PROGRESS_UNIT = 100;
	private static final String        LOG_FILE_NAME = "RemotePDBCloneStep.log";
	/**
	 * Set from the driver's setup bean on each run, then handed to getDefaultFileNameConvert.
	 */
	private DBConfigToolSettings dbConfigToolSettings;
	private static Logger logger = Logger.getLogger( RemotePDBCloneStep.class.getName() );

	public RemotePDBCloneStep()
	{
		super(DBCAStepID.REMOTE_PDB_CLONE,
		Application.getInstance().getResource(DBCAConstants.STRING_RESOURCE).
		getString("REMOTE_PDB_CLONE", "Create pluggable database using remote clone operation", new Object[] {})
				, PROGRESS_UNIT);
	}

	@Override
	protected void executeImpl(StepContext stepContext)
			throws StepExecutionException, InterruptedException 
	{
		dbConfigToolSettings = (DBConfigToolSettings) DBConfigDriver.getInstance().getSetupBean();
		DBConfigSettings dbConfigSettings = dbConfigToolSettings.getDbConfigSettings();
		DBSettings remoteDBSettings = dbConfigSettings.getSourceDbSettings();
		DBSettings dbSettings = dbConfigSettings.getDbSettings();
		
		//Gather required information for Remote clone PDB operation
		String remoteDBConnString = remoteDBSettings.getSourceDB();
		String remoteDBLinkUsername = remoteDBSettings.getdbLinkUsername();
		String remoteDBLinkUserPassword = remoteDBSettings.getPassword( PasswordType.DB_LINK_USER_PASSWORD );
		List<PDBSettings> pdbSettingsList = remoteDBSettings.getPdbSettings();
		// A null result from getCurrentPDB leaves the source PDB name null. The local settings are
		// then queried the same way for the target name.
		PDBSettings pdbSettings = PDBInfoHelper.getInstance().getCurrentPDB(pdbSettingsList);
		String pdbTobeCloned = null;
		if( pdbSettings != null){
			pdbTobeCloned = pdbSettings.getPdbName();
		}
		String sourceDB = dbSettings.getSourceDB();
		pdbSettingsList = dbSettings.getPdbSettings();
		pdbSettings = PDBInfoHelper.getInstance().getCurrentPDB(pdbSettingsList);
		String pdbTobeCreated = null;
		if( pdbSettings != null){
			pdbTobeCreated = pdbSettings.getPdbName();
		}
		// Any configuration type other than single instance counts as RAC for openPDB.
		boolean isRac = dbSettings.getDbConfigType() != DBConfigType.SI;
		// The link name is derived from the target PDB, e.g. HR2 becomes HR2_CLONE_LINK, so both
		// drop paths can find it again.
		String dbLinkName = pdbTobeCreated + "_CLONE_LINK"; 
		RemotePDBHelper remotePDBHelper = RemotePDBHelper.getInstance();
		// Kept outside the try so the catch attempts a link drop only when a connection object was
		// obtained.
		DBInfo dbInfo = null;
		try
		{
			dbInfo = DBInfoFactory.getDBInfo( DBCAHome.getInstance().getHome(), sourceDB,
							dbSettings.getSysDBAUserName(), dbSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD));

			// Create DB link at local database
			remotePDBHelper.createDBLink( dbInfo, dbLinkName, remoteDBLinkUsername, remoteDBLinkUserPassword, remoteDBConnString );
			
			// Validate the DB link created.
			remotePDBHelper.validateDBLink(dbInfo, dbLinkName);
			
			// Get default file name convert
			String fileNameConvert = remotePDBHelper.getDefaultFileNameConvert(dbConfigToolSettings);
			
			//Create PDB in local db by using remote clone
			createPDBClone(dbInfo, pdbTobeCreated, pdbTobeCloned, dbLinkName, fileNameConvert);
			
			//If the cloned PDB is in mounted mode, open it
			PDBInfo pdbInfo = PDBInfoFactory.getPDBInfo(pdbTobeCreated,dbInfo);
			// A true result means the clone is mounted; only then is it opened, with isRac passed
			// through.
			boolean pdbInMountedMode = remotePDBHelper.validatePDBStatus(pdbInfo, pdbTobeCreated);
			if( pdbInMountedMode )
			{
				logger.log(Level.INFO, "Cloned PDB " + pdbTobeCreated + " in mounted mode. Opening the PDB");
				PDBInfoHelper.getInstance().openPDB(dbInfo, pdbTobeCreated, isRac);
			}
			//Drop dblink. It is not required anymore.
			remotePDBHelper.dropDBLink( dbInfo, dbLinkName );
		}
		catch (AssistantException ex)
		{
			logger.log(Level.WARNING,"Assistant exception occurred while executing the SQL. Exception is ", ex);
			// The link holds the remote user's credentials, so it is dropped before the failure is
			// passed on; a failed drop, e.g. of a link that was never made, is only logged.
			if (dbInfo != null)
			{
				try
				{
					remotePDBHelper.dropDBLink( dbInfo, dbLinkName );
				}
				catch (AssistantException dropEx)
				{
					logger.log(Level.WARNING, dropEx.getMessage());
				}
			}
			// The step exception keeps just the message; the stack trace was logged above.
			throw new StepExecutionException(ex.getMessage());
		}
	}

	private void createPDBClone(DBInfo dbInfo, String pdbTobeCreated, 
			String pdbTobeCloned, String dbLinkName, String fileNameConvert) throws AssistantException 
	{
		logger.log(Level.INFO,"createPDBClone begin ..");
		//Generate SQL for remote PDB clone
		String createPDBSQL = String.format("CREATE PLUGGABLE DATABASE \"%s\" FROM \"%s\"@%s",
					pdbTobeCreated, pdbTobeCloned, dbLinkName) + fileNameConvert;
		
		logger.log(Level.INFO,"executing SQL to create a Remote PDB clone ..SQL is "+createPDBSQL);
		dbInfo.executeSql(createPDBSQL);
	}

	@Override
	public String getStepLogFileName() {
		// Fixed log file name for this step.
		return LOG_FILE_NAME;
	}
}
