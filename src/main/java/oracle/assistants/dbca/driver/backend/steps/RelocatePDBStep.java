/*
 * Creates a local pluggable database by relocating a PDB out of a remote container database over a
 * temporary database link. executeImpl takes the remote connect string, link credentials and
 * current PDB name from the source settings, and the local connect target and new PDB name from
 * the local settings. It connects to the local database as the SYSDBA user, then creates and
 * validates the link and runs the relocate statement through createPDBUsingRelocate. It opens the
 * new PDB if it is mounted, then drops the link. Any AssistantException along the way triggers a
 * link drop and is rethrown as a StepExecutionException.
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
 * Class: RelocatePDBStep
 * Step to create a local PDB by relocating
 * a remote PDB over a database link.
 */
public class RelocatePDBStep extends Step 
{
	protected static final int         PROGRESS_UNIT = 100;
	private static final String        LOG_FILE_NAME = "RelocatePDBStep.log";
	/**
	 * Filled from the driver's setup bean at the start of each run and passed on to the file name
	 * convert helper.
	 */
	private DBConfigToolSettings dbConfigToolSettings;
	private static Logger logger = Logger.getLogger( RelocatePDBStep.class.getName() );

	public RelocatePDBStep()
	{
		super(DBCAStepID.RELOCATE_PDB,
		Application.getInstance().getResource(DBCAConstants.STRING_RESOURCE).
		getString("RELOCATE_PDB", "Create pluggable database using relocate PDB operation", new Object[] {})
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
		
		//Gather required information for relocate PDB operation
		String remoteDBConnString = remoteDBSettings.getSourceDB();
		String remoteDBLinkUsername = remoteDBSettings.getdbLinkUsername();
		String remoteDBLinkUserPassword = remoteDBSettings.getPassword( PasswordType.DB_LINK_USER_PASSWORD );
		List<PDBSettings> pdbSettingsList = remoteDBSettings.getPdbSettings();
		// getCurrentPDB may return null, which leaves the PDB name null. The same lookup is
		// repeated on the local settings to get the new PDB's name.
		PDBSettings pdbSettings = PDBInfoHelper.getInstance().getCurrentPDB(pdbSettingsList);
		String remotePDBTobeRelocated = null;
		if( pdbSettings != null){
			remotePDBTobeRelocated = pdbSettings.getPdbName();
		}
		String sourceDB = dbSettings.getSourceDB();
		pdbSettingsList = dbSettings.getPdbSettings();
		pdbSettings = PDBInfoHelper.getInstance().getCurrentPDB(pdbSettingsList);
		String relocatedPDB = null;
		if( pdbSettings != null){
			relocatedPDB = pdbSettings.getPdbName();
		}
		// Every configuration type other than single instance is treated as RAC when the PDB is
		// opened.
		boolean isRac = dbSettings.getDbConfigType() != DBConfigType.SI;
		// The link is named after the new PDB, e.g. SALES gives SALES_CLONE_LINK. The same name is
		// used for both the final drop and the drop in the catch.
		String dbLinkName = relocatedPDB + "_CLONE_LINK"; 
		RemotePDBHelper remotePDBHelper = RemotePDBHelper.getInstance();
		// Declared outside the try so the catch can tell whether a connection was made before it
		// tries to drop the link.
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

			//Create PDB in local db by using relocate
			createPDBUsingRelocate(dbInfo, relocatedPDB, remotePDBTobeRelocated, dbLinkName, fileNameConvert);

			//If the relocated PDB is in mounted mode, open it
			PDBInfo pdbInfo = PDBInfoFactory.getPDBInfo(relocatedPDB,dbInfo);
			// The helper's result is read as "is mounted"; only in that case is the PDB opened,
			// with isRac passed along.
			boolean pdbInMountedMode = remotePDBHelper.validatePDBStatus(pdbInfo, relocatedPDB);
			if( pdbInMountedMode )
			{
				logger.log(Level.INFO, "Relocated PDB " + relocatedPDB + " in mounted mode. Opening the PDB");
				PDBInfoHelper.getInstance().openPDB(dbInfo, relocatedPDB, isRac);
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
			// Only the message goes into the step exception; the full stack trace is in the
			// warning logged above.
			throw new StepExecutionException(ex.getMessage());
		}
	}

	private void createPDBUsingRelocate(DBInfo dbInfo, String pdbTobeCreated, 
			String pdbTobeCloned, String dbLinkName, String fileNameConvert) throws AssistantException 
	{
		logger.log(Level.INFO,"createPDBUsingRelocate begin ..");
		//Generate SQL for PDB creation using relocate
		String createPDBSQL = String.format("CREATE PLUGGABLE DATABASE \"%s\" FROM \"%s\"@%s RELOCATE",
					pdbTobeCreated, pdbTobeCloned, dbLinkName) + fileNameConvert;
		
		logger.log(Level.INFO,"executing SQL to create a PDB Using relocation ..SQL is "+createPDBSQL);
		dbInfo.executeSql(createPDBSQL);
	}

	@Override
	public String getStepLogFileName() {
		// Name of the log file this step's output goes to.
		return LOG_FILE_NAME;
	}
}
