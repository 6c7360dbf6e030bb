/*
 * Restores the database's datafiles from an RMAN backup folder, then refreshes the datafile names
 * held in the settings bean. executeImpl reads the backup location from the backup storage
 * settings and writes a temporary parameter file into the step's logging folder. It mounts the
 * instance with that file over a SYSDBA SQL connection and resets the control file sections for
 * datafile copies and backups. It then catalogs the backup folder through an RMAN engine and
 * restores the datafiles. The parameter file is deleted and the engine closed whether or not RMAN
 * succeeds, and the same SQL interface is used at the end to update the bean's file names.
 */
package oracle.assistants.dbca.driver.backend.steps;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.base.util.VariableCollectionUtil;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.bean.storage.CloneDatafileSettings;
import oracle.assistants.dbca.bean.ConfigPreferenceSettings;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.assistants.dbca.driver.DBConfigDriver;
import oracle.assistants.dbca.driver.backend.util.RMANHelper;
import oracle.assistants.dbca.driver.backend.util.RenameDatabaseHelper;
import oracle.assistants.dbca.util.DBCAConstants;
import oracle.assistants.dbca.util.DBCAHome;
import oracle.install.commons.util.Application;
import oracle.sysman.assistants.dbca.backend.DBCAStepID;
import oracle.sysman.assistants.dbca.backend.Host;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.rmanEngine.RMANEngine;
import oracle.sysman.assistants.util.rmanEngine.RMANFatalErrorException;
import oracle.sysman.assistants.util.rmanUtil.RMANConnectionInfo;
import oracle.sysman.assistants.util.rmanUtil.RMANUtil;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.Step;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * Class: RMANRestoreFromBackupStep
 * This class restores the datafiles of the database from an
 * RMAN backup location and updates the datafile names in the
 * settings bean afterwards.
 *
 */
public class RMANRestoreFromBackupStep extends Step
{

	/**
	   * Default Progress Unit.
	   */
	  protected static final int         PROGRESS_UNIT = 100;
	  /**
	   * Returned by getStepLogFileName as the name of this step's log file.
	   */
	  private static final String        LOG_FILE_NAME = "RmanRestoreFromBackupStep.log";
	  
	  private static Logger logger = Logger.getLogger( RMANRestoreFromBackupStep.class.getName() );
	
	  /**
	   * Registers the step under its step ID, with a title looked up from the string resource and
	   * a progress weight of PROGRESS_UNIT (100).
	   */
	  public RMANRestoreFromBackupStep()
	  {
	    super(DBCAStepID.RMAN_RESTORE_FROM_BACKUP,
	          Application.getInstance().getResource(DBCAConstants.STRING_RESOURCE).
	          getString("RMAN_RESTORE_FROM_BACKUP", "Restoring datafiles from backup RMAN backup", new Object[] {})
	    		  , PROGRESS_UNIT);
	  	
	  }
	  
	  @Override
	  public String getStepLogFileName()
	  {
	    return LOG_FILE_NAME;
	  }

	@Override
	protected void executeImpl(StepContext stepContext) throws StepExecutionException
	{
		// Get the db settings bean
		DBConfigToolSettings dbConfigToolSettings = (DBConfigToolSettings) DBConfigDriver.getInstance().getSetupBean();
		DBConfigSettings dbConfigSettings = dbConfigToolSettings.getDbConfigSettings();
		DBSettings dbSettings = dbConfigToolSettings.getDbConfigSettings().getDbSettings();
		InitParamCollection initParamCollection = dbSettings.getInitParamCollection();
		// Get the backup folder location to restore database datafiles
		ConfigPreferenceSettings configPreferenceSettings = dbConfigSettings.getConfigPreferenceSettings();
		CloneDatafileSettings cloneDatafileSettings = configPreferenceSettings.getStorageSettingsBackup().getCloneDatafileSettings();
		// The backup folder is stored in the jar-file field of the clone datafile settings and may
		// contain variable references, which are resolved below.
		String backupLocation = cloneDatafileSettings.getJarFile();
		
		try
		{
			// If variable replacement fails, only a warning is logged and the step carries on with
			// the unresolved location string.
			backupLocation = VariableCollectionUtil.getInstance().replaceVariables( backupLocation );
		}
		catch( AssistantException e )
		{
			logger.log(Level.WARNING, "Unable to replace variables for backup location", e );	
		}
		
		// Create a temporary init parameter file for the RMAN restore
		String pFileForRMAN = stepContext.getLoggingFolder() + File.separator + "tempPfile"+dbSettings.getDBUniqueName()+".ora";
		logger.log( Level.INFO, "Creating Init parameter file:" +pFileForRMAN);
		// The file name embeds the DB unique name, e.g. ORCL gives tempPfileORCL.ora in the
		// logging folder. The file has to exist before the startup statement below refers to it,
		// and it is deleted in the finally block after RMAN.
		RenameDatabaseHelper.getInstance().createPfileForRMAN(dbConfigSettings, initParamCollection, pFileForRMAN);
		// The cast requires the step context to be a Host. The SQL interface obtained here is used
		// again by updateBeanDatafileNames after the RMAN work.
		StepSQLInterface sqlEngine = ((Host)stepContext).getStepSQLInterface();
		try
		{
			// Startup the db in mount mode for restoring the datafiles.
			// Clear the datafile copy and backup entries recorded in the control file.
			sqlEngine.connect( CommonAttributes.SYSDBA_USER_NAME, dbSettings.getPassword( PasswordType.SYS_PASSWORD ),"SYSDBA");
			// The instance is only mounted, so control file sections can be reset and datafiles
			// restored while they are not open.
			String startupSQL = "startup mount pfile='"+pFileForRMAN+"'";
			logger.log(Level.INFO, "Executing: " + startupSQL );
			sqlEngine.executeSql(startupSQL );
			logger.log( Level.INFO, "Clearing v$datafile_copy entries");
		     sqlEngine.executeSql( "execute dbms_backup_restore.resetCfileSection(dbms_backup_restore.RTYP_DFILE_COPY)" );
		     logger.log( Level.INFO, "Clearing all backup entries");
		     sqlEngine.executeSql( "execute dbms_backup_restore.resetCfileSection(13)" );
		}
		catch( SQLFatalErrorException | InterruptedException e ) 
		{
			logger.log( Level.SEVERE, "Exception occurred while starting instance for RMAN restore", e );
			// A SQL failure or an interruption stops the step before any RMAN work. Only the
			// message is carried over; the cause stays in this log.
			throw new StepExecutionException( e.getMessage() );
		}
		
		// Get RMAN connection instance
		final RMANConnectionInfo rmanConnectionInfo = RMANHelper.getRMANConnectionInfo( 
				DBCAHome.getInstance().getHome(), dbSettings, stepContext.getLoggingFolder(), false );
		// Held outside the try so the finally block can close it. It stays null if engine creation
		// fails, which is what the null check there handles.
		RMANEngine rmanEngine = null;
		try
		{
			rmanEngine = RMANUtil.getRMANUtil( rmanConnectionInfo, null ).getRMANEngine(true, false);
			//Catalog the backup location for restoring datafiles
			 String catalogCommand = RMANHelper.getCatalogCommand( backupLocation );
			 logger.log( Level.INFO, "Executing RMAN command: "+catalogCommand );
			 // Cataloging comes before the restore so that RMAN records the backup pieces in the
			 // folder, since the control file's backup entries were cleared above.
			 rmanEngine.executeRman( catalogCommand );
			 // Build RMAN command for restoring data files.
			 Map<String, String> datafileIDNameMap = RenameDatabaseHelper.getInstance().getDatafileIDMapping( dbSettings );
			 // The restore command is built from the datafile ID-to-name map read from dbSettings.
			 String rmanRestoreCommand = RMANHelper.getRestoreCommandForDatafiles( datafileIDNameMap );
			 logger.log( Level.INFO, "Restoring datafiles from RMAN backup" );
			 rmanEngine.executeRman( rmanRestoreCommand );
			 logger.log( Level.INFO, "Done restoring datafiles from RMAN backup" );
		}
		catch( RMANFatalErrorException | InterruptedException e )
		{
			logger.log( Level.SEVERE, "RMAN exception occurred while restoring datafiles from backup", e );
			// An interruption is wrapped the same way as an RMAN failure, because executeImpl here
			// can only throw StepExecutionException.
			throw new StepExecutionException( e.getLocalizedMessage() );
		}
		finally
		{
			// Delete the init parameter file created for restoring datafile (cleanup)
			OsUtilsBase.getOsUtils().deleteFile( pFileForRMAN );
			if( rmanEngine != null )
			{
				try
				{
					// Close errors are only logged, so they cannot replace the restore result or
					// an exception already in flight.
					rmanEngine.done();
				}
				catch( IOException e )
				{
					logger.log( Level.WARNING, "RMAN exception occurred while closing the RMAN engine", e );
				}
			}
		}
		
		// Update the datafile names in the bean.
		RenameDatabaseHelper.getInstance().updateBeanDatafileNames( sqlEngine, dbSettings );
	}

}
