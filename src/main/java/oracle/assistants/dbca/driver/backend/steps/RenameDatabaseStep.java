/*
 * Renames a database restored from backup. It runs two sub-steps (update the database entry, then
 * the RMAN restore) and writes a rename pfile. It then recreates the control file under the new
 * name from the storage settings and opens the database with resetlogs. After that it adds temp
 * files, unlocks accounts, sets PDB admin passwords and, when needed, converts the character sets.
 * All SQL goes through one DBInfo opened as SYS on the SID, or on the first RAC instance, and its
 * SQL engine spools to the step log until the finally block turns spooling off. The pfile must
 * exist before the control file is created, because every later startup, the restricted one
 * included, reads that same path.
 */
package oracle.assistants.dbca.driver.backend.steps;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.base.util.InitParamCollectionUtil;
import oracle.assistants.common.bean.CharacterSetSettings;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.bean.enums.StorageContentType;
import oracle.assistants.common.bean.storage.CloneTempfileSettings;
import oracle.assistants.common.bean.storage.ControlfileSettings;
import oracle.assistants.common.bean.storage.RedologGroupSettings;
import oracle.assistants.common.bean.storage.StorageDataFile;
import oracle.assistants.common.bean.storage.StorageSettings;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.common.lib.db.PDBInfo;
import oracle.assistants.common.lib.db.PDBInfoFactory;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.assistants.common.util.PDBInfoHelper;
import oracle.assistants.common.util.StorageSettingsHelper;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.assistants.dbca.driver.DBConfigDriver;
import oracle.assistants.dbca.driver.backend.util.RenameDatabaseHelper;
import oracle.assistants.dbca.util.DBCAConstants;
import oracle.assistants.dbca.util.DBCAHome;
import oracle.install.commons.util.Application;
import oracle.sysman.assistants.dbca.backend.DBCAStepID;
import oracle.sysman.assistants.dbca.backend.Host;
import oracle.sysman.assistants.util.StringUtil;
import oracle.sysman.assistants.util.step.Step;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepErrorHandler;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepFactory;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * A step with ID RENAME_DATABASE and a progress weight of PROGRESS_UNIT, built from the ordered
 * private helpers below.
 */
public class RenameDatabaseStep extends Step
  {
    /**
     * Total progress units for this step; the two sub-steps called from executeImpl are each given
     * 10 of them.
     */
    protected static final int PROGRESS_UNIT = 100;
    private static final String LOG_FILE_NAME = "RenameDatabaseStep.log";
    private static Logger logger = Logger.getLogger(RenameDatabaseStep.class.getName());
    /**
     * Error codes the superclass is told to treat as ignorable; the constructor copies each entry
     * into the Vector that setIgnorableErrors receives.
     */
    private final String IGNORABLE_ERRORS[] =
    {
            "ORA-12712"
    };
    /**
     * Looks up the localized step title, falling back to "Rename Database" when the resource has
     * no entry.
     */
    public RenameDatabaseStep()
      {
        super(DBCAStepID.RENAME_DATABASE,
                Application.getInstance().getResource(DBCAConstants.STRING_RESOURCE).getString("RENAME_DATABASE",
                        "Rename Database"), PROGRESS_UNIT);
        Vector errors = new Vector();
        for (int i = 0;i<IGNORABLE_ERRORS.length;i++)
          {
            errors.addElement(IGNORABLE_ERRORS[i]);
          }
        super.setIgnorableErrors(errors);
      }
    public String getStepLogFileName()
      {
        return LOG_FILE_NAME;
      }

    /**
     * Runs the whole rename in a fixed order: sub-steps, pfile, control file and open, temp files,
     * accounts, PDB admin (CDB only), then character sets. Any exception thrown along the way
     * stops the remaining steps.
     */
    protected void executeImpl(StepContext stepContext) throws StepExecutionException, InterruptedException
      {
        DBConfigToolSettings dbConfigToolSettings =
                (DBConfigToolSettings)DBConfigDriver.getInstance().getSetupBean();
        DBConfigSettings dbConfigSettings = dbConfigToolSettings.getDbConfigSettings();
        DBSettings dbSettings = dbConfigSettings.getDbSettings();
        InitParamCollection initParamCollection = dbSettings.getInitParamCollection();

        StorageSettings storageSettings = dbSettings.getStorageSettings();
        String oracleHome = DBCAHome.getInstance().getHome();
        String sysPassword = dbSettings.getPassword(PasswordType.SYS_PASSWORD);
        // Read from the system datafile location in the storage settings and used only in the log
        // message below.
        String oldOradataLoc = StorageSettingsHelper.getSystemDatafileLocation(storageSettings, true);
        Host host = (Host)stepContext;
        StepErrorHandler errHandler = host.getStepErrorHandler();
        // Registers this step as the handler's listener; the same handler is given to the SQL
        // engine below, so SQL errors on that engine reach this step.
        errHandler.setErrorListener(this);
        // Every config type other than SI counts as RAC. For example, on RAC with instances NEWDB1
        // and NEWDB2, the connection targets NEWDB1.
        boolean isRAC = dbSettings.getDbConfigType() != DBConfigType.SI;
        String dbName = isRAC ? dbSettings.getRacDBSettings().getInstanceNames()[0] : dbSettings.getSid();
        DBInfo dbInfo = DBInfoFactory.getDBInfo(oracleHome, dbName, "SYS", sysPassword);
        StepSQLInterface engine = dbInfo.getSQLStepInterface();
        engine.setSQLErrorHandler(errHandler);
        try
          {
            engine.setEchoOn();
            engine.setSpool(super.getStepLogFile());
            // Example: a logging folder of /logs and a DB unique name of orcl give
            // /logs/pfileorcl.ora. The control file step may rewrite this file, and the character
            // set step reuses it.
            String pFileForRenameDB =
              stepContext.getLoggingFolder() + File.separator + "pfile" + dbSettings.getDBUniqueName() + ".ora";
            engine.setSqlStepLogging(this.getStepLogFileName());

            logger.info("Found old oradata location: " + oldOradataLoc);
            // Both sub-steps run on the same host context before any pfile exists, each charged 10
            // progress units.
            callStep(StepFactory.getBasicStep(DBCAStepID.UPDATE_DATABASE_ENTRY), host, 10);
            callStep(StepFactory.getBasicStep(DBCAStepID.RMAN_RESTORE_FROM_BACKUP), host, 10);

            
            // Must come before createControlFileAndStartupDb, which starts the instance nomount
            // from this file.
            RenameDatabaseHelper.getInstance().createPfileForRenameDB(dbConfigSettings, initParamCollection, pFileForRenameDB);
            
            logger.info("Create control file and startup database with new dbname: ");
            createControlFileAndStartupDb(dbConfigSettings, dbInfo, pFileForRenameDB);
            logger.info("Done with control file creation and startup of database");
            logger.info("Add Temp files");
            //add the temp files
            addTempFiles(dbSettings, dbInfo);
            logger.info("Done with adding Temp files");
            // Passwords are read only after the database is open with resetlogs; an empty or null
            // value makes the matching unlock or update a no-op.
            String systemPassword = dbSettings.getPassword(PasswordType.SYSTEM_PASSWORD);
            String pdbAdminPassword = dbSettings.getPassword(PasswordType.PDB_ADMIN_PASSWORD);
            String dbsnmpPassword = dbSettings.getPassword(PasswordType.DBSNMP_PASSWORD);
            //Unlock accounts
            logger.info("Unlocking accounts");
            unlockAccounts(dbInfo, systemPassword, dbsnmpPassword);
            logger.info("Done with unlocking accounts");
            // Only a CDB has PDB admin users to update.
            if (dbSettings.isCDB())
              {
                // update pdb admin user
                logger.info("Updating pdb admin details");
                updatePDBAdminDetails(dbInfo, dbSettings.getPdbSettings(), pdbAdminPassword);
                logger.info("Done with updating pdb admin details");
              }
            
            logger.info("Alter characterset");
            // Runs last because it may abort the instance and restart it in restricted mode.
            alterCharacterSet(dbSettings, dbInfo, pFileForRenameDB);
          }

        catch (Exception e)
          {
            // Every failure, checked or not, is rethrown as a StepExecutionException carrying only
            // the localized message of the original.
            throw new StepExecutionException(e.getLocalizedMessage());
          }
        finally
          {
            // Spooling stops on every path, a failure included.
            try
              {
                engine.spoolOff();
              }
            catch (IOException e)
              {
                // A spool failure is only logged, so it never replaces an exception already thrown
                // from the try block.
                logger.log(Level.WARNING, e.getMessage());
              }
          }
      }
    
    /**
     * Compares the requested character set and national character set with the values in
     * nls_database_parameters, ignoring case. For each one that differs, it runs ALTER DATABASE
     * ... INTERNAL_CONVERT. It restarts in restricted mode at most once and disables the
     * restricted session only if it restarted. Null settings, or null or empty names, skip the
     * matching part.
     */
    private void alterCharacterSet(DBSettings dbSettings, DBInfo dbInfo, String pFileLocation) throws AssistantException
      {
        CharacterSetSettings characterSetSettings = dbSettings.getCharacterSettings();

        if (characterSetSettings != null)
          {
            String characterSet = characterSetSettings.getCharacterSet();
            boolean restrictedSession = false;
            if ((characterSet != null) && (!characterSet.isEmpty()))
              {
                // Defaults to empty, so when the query returns no row, any non-empty requested set
                // counts as different and the conversion runs.
                String currentCharSet = "";
                String result[] =
                        dbInfo.executeQuery("select VALUE from nls_database_parameters where PARAMETER = 'NLS_CHARACTERSET'");
                if (result != null && result.length > 0)
                  {
                    currentCharSet = result[0];
                    logger.log(Level.INFO, "Current Character set is:" + currentCharSet);
                  }
                // Example: current AL32UTF8 and requested al32utf8 are equal ignoring case, so no
                // restart or conversion happens.
                if (!currentCharSet.equalsIgnoreCase(characterSet))
                  {
                    startupInRestrictMode(dbInfo, pFileLocation);
                    restrictedSession = true;
                    logger.log(Level.INFO, "Altering character set to :" + characterSet);
                    dbInfo.executeQuery("alter database character set INTERNAL_CONVERT " + characterSet);
                  }
              }
            String nationalCharacterSet = characterSetSettings.getNationalCharacterSet();
            if ((nationalCharacterSet != null) && (!nationalCharacterSet.isEmpty()))
              {
                String currentNationalCharSet = "";
                String result[] =
                        dbInfo.executeQuery("select VALUE from nls_database_parameters where PARAMETER = 'NLS_NCHAR_CHARACTERSET'");
                if (result != null && result.length > 0)
                  {
                    currentNationalCharSet = result[0];
                    logger.log(Level.INFO, "Current National Character set is:" + currentNationalCharSet);
                  }
                if (!currentNationalCharSet.equalsIgnoreCase(nationalCharacterSet))
                  {
                    // Skips a second abort and restart when the character set branch already put
                    // the instance in restricted mode.
                    if(!restrictedSession){
                        startupInRestrictMode(dbInfo, pFileLocation);
                        restrictedSession = true;
                        }
                    logger.log(Level.INFO, "Altering  national character set to :" + nationalCharacterSet);
                    dbInfo.executeQuery("alter database national character set INTERNAL_CONVERT " + nationalCharacterSet);
                  }
              }
              // Lifts the restriction only when this method imposed it, leaving an unchanged
              // database's sessions alone.
              if(restrictedSession){
              logger.info ("Executing : alter system disable restricted session");
              dbInfo.executeSql("alter system disable restricted session");
              }
          }
      }


    /**
     * Aborts the instance and starts it restricted from the given pfile, so the INTERNAL_CONVERT
     * statements can run. The caller must clear the restriction afterwards.
     */
    private void startupInRestrictMode(DBInfo dbInfo, String pFileLocation) throws AssistantException
      {
        String startupSQL;
        logger.info ("Executing : shutdown abort");
        dbInfo.executeQuery("shutdown abort");

        logger.info ("Executing :startup mount");
        startupSQL = "startup restrict pfile='" + pFileLocation + "'";
        logger.info ("Executing : "+startupSQL);
        dbInfo.executeSql(startupSQL);
      }

    /**
     * Moves the instance through abort, nomount, CREATE CONTROLFILE, abort, mount, optional
     * archivelog, and open resetlogs. A null dbInfo skips everything without error.
     */
    private void createControlFileAndStartupDb(DBConfigSettings dbConfigSettings, DBInfo dbInfo,
                                               String pFileLocation) throws AssistantException, StepExecutionException
      {
        if (dbInfo != null)
          {
            DBSettings dbSettings = dbConfigSettings.getDbSettings();
            InitParamCollection initParamCollection = dbSettings.getInitParamCollection();
            boolean isEnableArchive = dbSettings.getEnableArchive();
            String dbName = dbSettings.getDBName();

            String startupSQL;
            logger.info ("Executing : shutdown abort");
            // CREATE CONTROLFILE needs an instance started nomount, so the running one is aborted
            // and restarted from the rename pfile.
            dbInfo.executeSql("shutdown abort");
            // Start startup nomount

            startupSQL = "startup nomount pfile='" + pFileLocation + "'";
            logger.info ("Executing : "+startupSQL);
            dbInfo.executeSql(startupSQL);

            // Start creating control file

            String ctlFileCreateQuery = getControlFileCreateQuery(dbSettings, dbName);
            logger.info ("Executing : "+ctlFileCreateQuery);
            dbInfo.executeSql(ctlFileCreateQuery);

            // Update control file list in the init parameters

            boolean isOMF = dbSettings.isUseOMF();
            // With OMF or multiplexing, the database picks the control file names. Those names are
            // read back from v$controlfile and written to control_files in the rewritten pfile, so
            // the following mount can find them.
            boolean isMultiplexControlRedologs = isMultiplexControlRedologs(dbSettings);
            if (isOMF || isMultiplexControlRedologs)
              {
                String controlFilesQueryResult[] = dbInfo.executeQuery("SELECT name FROM v$controlfile");
                StringJoiner controlFiles = new StringJoiner(",");
                for (String controlFile : controlFilesQueryResult)
                  {
                    // Example: rows /u01/c1.ctl and /u02/c2.ctl give
                    // ("/u01/c1.ctl","/u02/c2.ctl").
                    controlFiles.add("\""+controlFile+"\"");
                  }
                String newControlFilesValue = "("+controlFiles+")";
                InitParamCollectionUtil.getInstance().updateInitParam(initParamCollection.getInitParams(),
                                                                      "control_files", null,
                                                                      newControlFilesValue);
                //Rewrite the pfile with the new control file parameter and use that for reset logs
                RenameDatabaseHelper.getInstance().createPfileForRenameDB(dbConfigSettings, initParamCollection,
                                                                  pFileLocation);
              }

            // Shutdown and startup MOUNT state
            logger.info ("Executing : shutdown abort");
            // Restarts from the same pfile path, which now holds the control_files value when it
            // was rewritten above.
            dbInfo.executeQuery("shutdown abort");
            logger.info ("Executing :startup mount");
            startupSQL = "startup mount pfile='" + pFileLocation + "'";
            logger.info ("Executing : "+startupSQL);
            dbInfo.executeSql(startupSQL);
            // Enable archive log mode
            if (isEnableArchive)
              {
                // Archivelog mode can only be switched while mounted, so this comes between the
                // mount and the open.
                String enableArchive = "alter database archivelog";
                logger.info ("Enabling archive log");
                dbInfo.executeSql(enableArchive);
              }
            // Alter database open resetlogs;
            logger.info ("Executing : alter database open resetlogs");
            // The control file was created with RESETLOGS, so the database must be opened with
            // resetlogs.
            dbInfo.executeQuery("alter database open resetlogs");
          }


      }

    /**
     * Sets the same password and unlocks the pdbadmin user in every listed PDB except PDB$SEED
     * (matched ignoring case), one PDBInfo per PDB. With an empty password it still calls
     * executeSqls, but with an empty list.
     */
    private void updatePDBAdminDetails(DBInfo dbInfo, List<PDBSettings> pdbs, String pdbAdminPassword)
            throws AssistantException
      {
        if ((pdbs != null) && (!pdbs.isEmpty()))
          {
            PDBInfo pdbInfo;
            List<String> sqls;
            for (PDBSettings p : pdbs)
              {
                if ((p != null) && (!p.getPdbName().equalsIgnoreCase("PDB$SEED")))
                  {
                    pdbInfo = PDBInfoFactory.getPDBInfo(p.getPdbName(), dbInfo);
                    sqls = new ArrayList<>();

                    if (pdbAdminPassword != null && !pdbAdminPassword.isEmpty())
                      {
                        sqls.add("alter user pdbadmin account unlock identified by " + StringUtil.quotePassword(pdbAdminPassword));
                      }
                    pdbInfo.executeSqls(sqls);
                  }
              }
          }
      }

    /**
     * First adds temp files whose container ID is 0 or 1 to the root. Then, for a CDB with PDB
     * settings, it opens all PDBs and switches the session into each one to add that PDB's
     * TEMPORARY files. Finally it returns the session to CDB$ROOT.
     */
    private void addTempFiles(DBSettings dbSettings, DBInfo dbInfo) throws AssistantException
      {
        StorageSettings storageSettings = dbSettings.getStorageSettings();
        CloneTempfileSettings cloneTempfileSettings = storageSettings.getCloneTempfileSettings();

          if (cloneTempfileSettings != null && cloneTempfileSettings.getTempfiles()!=null)
          {
          for (StorageDataFile storageFile : cloneTempfileSettings.getTempfiles())
          {
          int conId = storageFile.getConID();
              if(conId <= 1)
              {
                  logger.info("Temp Files to be added to cdb root: "+ storageFile.getFile());
                  logger.info("Temp File Size: " + storageFile.getSize());
                  addTempFile(dbInfo, storageFile, dbSettings.isUseOMF());
              }
          }
          }
        if (dbSettings.isCDB())
          {
            List<PDBSettings> pdbSettings = dbSettings.getPdbSettings();
            if (pdbSettings != null && !pdbSettings.isEmpty())
              {
                boolean isRAC = dbSettings.getDbConfigType() != DBConfigType.SI;
                // PDBs are opened before the loop so that ALTER TABLESPACE can run inside each
                // container.
                PDBInfoHelper.getInstance().openAllPDBs(dbInfo,isRAC);
                for (PDBSettings pdbSetting : dbSettings.getPdbSettings())
                  {
                    dbInfo.executeSql("ALTER SESSION SET CONTAINER = " +
                                      pdbSetting.getPdbName());
                    if (pdbSetting.getDataFiles() != null)
                      {
                          for (StorageDataFile storageDataFile : pdbSetting.getDataFiles())
                          {
                              if(storageDataFile.getStorageFileContentType() == StorageContentType.TEMPORARY)
                              {
                                  addTempFile(dbInfo, storageDataFile, dbSettings.isUseOMF());
                              }
                          }
                      }
                  }
                // Later steps (unlockAccounts, alterCharacterSet) run on this same dbInfo and
                // expect the root container.
                dbInfo.executeSql("ALTER SESSION SET CONTAINER = CDB$ROOT");
              }
          }
      }
    /**
     * With OMF, the database names the temp file. Otherwise the configured path is used with
     * REUSE. Example: OMF, tablespace TEMP, size 20480 KB gives ALTER TABLESPACE TEMP ADD TEMPFILE
     * SIZE 20480K AUTOEXTEND ON NEXT 640K MAXSIZE UNLIMITED.
     */
    private void addTempFile(DBInfo dbInfo, StorageDataFile storageFile, boolean isOMF) throws AssistantException
        {
          if(dbInfo!=null && storageFile!=null)
            {
              if(isOMF)
                {
                  dbInfo.executeQuery("ALTER TABLESPACE " + storageFile.getTablespace()
                          + " ADD TEMPFILE SIZE " + storageFile.getSize().getValueInKB() +
                          "K AUTOEXTEND ON NEXT 640K MAXSIZE UNLIMITED");
                }
                else{
                    dbInfo.executeQuery("ALTER TABLESPACE " + storageFile.getTablespace()
                            + " ADD TEMPFILE '" + storageFile.getFile()
                            + "' SIZE " + storageFile.getSize().getValueInKB() +
                            "K REUSE AUTOEXTEND ON NEXT 640K MAXSIZE UNLIMITED");
                }
            }
        }

    /**
     * Builds the CREATE CONTROLFILE ... SET DATABASE statement. It lists the uncloned datafiles
     * (clone datafiles, plus each PDB's non-temporary files), the control file limits, and the
     * uncloned redo groups.
     */
    private String getControlFileCreateQuery(DBSettings dbSettings, String dbName)
      {
        StorageSettings storageSettings = dbSettings.getStorageSettings();
        List<PDBSettings> pdbSettings = dbSettings.getPdbSettings();
        boolean isOMF = dbSettings.isUseOMF();
        boolean isMultiplexControlRedologs = isMultiplexControlRedologs(dbSettings);

        String strDataFile = "";

        if (storageSettings != null && storageSettings.getCloneDatafileSettings() != null)
          {
            List<StorageDataFile> storageDataFileList = new ArrayList<>();
            // Copied into a new list so adding PDB files does not grow the clone datafile list
            // itself.
            storageDataFileList.addAll(storageSettings.getCloneDatafileSettings().getDatafiles());

            //add PDB datafiles
            if (pdbSettings != null && !pdbSettings.isEmpty())
              {
                List<StorageDataFile> pdbDatafiles;
                for (PDBSettings pdbSetting : pdbSettings)
                  {
                    pdbDatafiles = pdbSetting.getDataFiles();
                    if (pdbDatafiles != null && !pdbDatafiles.isEmpty())
                      {
                        for (StorageDataFile datafile : pdbDatafiles)
                          {
                            if (datafile != null && !datafile.getStorageFileContentType().equals(StorageContentType.TEMPORARY))
                              {
                                // setFile rewrites the StorageDataFile held in the PDB settings,
                                // so the path with the PDB name substituted stays in those
                                // settings afterwards.
                                datafile.setFile(DBStorageLocationHelper.getInstance().replacePDBNameVar(datafile.getFile(),
                                                                                                        pdbSetting.getPdbName()));
                                storageDataFileList.add(datafile);
                              }
                          }
                      }
                  }
              }

            if(storageDataFileList!=null && !storageDataFileList.isEmpty()){
                for(StorageDataFile file : storageDataFileList)
                {
                    if(!file.isCloned()){
                        String fileLoc = file.getFile();
                        // Each path is quoted and followed by a comma; the substring below drops
                        // the last comma. Example: 'a','b', becomes 'a','b'.
                        fileLoc = "'"+fileLoc+"',";
                        strDataFile = strDataFile+fileLoc;
                    }
                }
            }

          }
            
            logger.info("The data files constructed " + strDataFile);
            strDataFile = strDataFile.substring(0, strDataFile.length() - 1);
            logger.info("The data files constructed finally" + strDataFile);
            
            
        ControlfileSettings controlFileSettings = storageSettings.getControlfileSettings();
        // Used when there are no control file settings; otherwise all five come from those
        // settings.
        int maxInstances = 8, maxLogHistory = 1, maxLogMembers = 3, maxLogFiles = 16, maxDataFiles = 1024;

        if (controlFileSettings != null)
          {
            maxInstances = controlFileSettings.getMaxInstance();
            maxLogFiles = controlFileSettings.getMaxLogfiles();
            maxLogMembers = controlFileSettings.getMaxLogMembers();
            maxLogHistory = controlFileSettings.getMaxLogHistory();
            maxDataFiles = controlFileSettings.getMaxDatafiles();
          }

        List<RedologGroupSettings> redoLogGroupSettingsList = storageSettings.getRedologGroupSettings();
        // RESETLOGS is appended only when the group list is non-empty. Groups marked cloned are
        // left out of the clause.
        StringBuilder fullRedoClause = new StringBuilder(" LOGFILE ");
        StringJoiner redoGroupsClause = new StringJoiner(", ");
        if ((redoLogGroupSettingsList != null) && (!redoLogGroupSettingsList.isEmpty()))
          {
            for (RedologGroupSettings redo : redoLogGroupSettingsList)
              {
                if (!redo.isCloned())
                  {
                    // Example: group 1 becomes " GROUP 1" followed by the filespecs from the
                    // redo's SQL generator, which is chosen by the OMF and multiplex flags.
                    StringBuilder redologGroupFilesSpecs = new StringBuilder(" GROUP " + redo.getId());
                    redologGroupFilesSpecs.append(redo.getSQLGenerator(isOMF,
                                                                       isMultiplexControlRedologs).getFilespecsClause());
                    redoGroupsClause.add(redologGroupFilesSpecs);
                  }
              }
            fullRedoClause.append(redoGroupsClause);
            fullRedoClause.append(" RESETLOGS; ");
          }
          
        logger.info("Redo log clause: " + fullRedoClause);

        // Example: NEWDB with default limits gives Create controlfile reuse set database "NEWDB"
        // MAXINSTANCES 8 MAXLOGHISTORY 1 MAXLOGFILES 16 MAXLOGMEMBERS 3 MAXDATAFILES 1024 Datafile
        // 'a','b' LOGFILE GROUP 1 ..., GROUP 2 ... RESETLOGS; with the trailing semicolon
        // included.
        String ctlQuery =
          "Create controlfile reuse set database \"" + dbName + "\" MAXINSTANCES " + maxInstances + " MAXLOGHISTORY " +
          maxLogHistory + " MAXLOGFILES " + maxLogFiles + " MAXLOGMEMBERS " + maxLogMembers + " MAXDATAFILES " +
          maxDataFiles + " Datafile " + strDataFile + fullRedoClause;
        logger.info("control file creation query: " + ctlQuery);

        return ctlQuery;
      }

    /**
     * Unlocks SYSTEM and DBSNMP and sets their passwords, each only when its password is
     * non-empty. Passwords go through StringUtil.quotePassword before being put into the SQL.
     */
    private void unlockAccounts(DBInfo dbInfo, String systemPassword, String dbsnmpPassword) throws AssistantException
      {
        if (systemPassword != null && !systemPassword.isEmpty())
          {
            logger.info("Unlocking system account");
            dbInfo.executeSql("alter user system account unlock identified by " + StringUtil.quotePassword(systemPassword));
          }
        if (dbsnmpPassword != null && !dbsnmpPassword.isEmpty())
          {
            logger.info("Unlocking dbsnmp account");
            dbInfo.executeSql("alter user dbsnmp account unlock identified by " + StringUtil.quotePassword(dbsnmpPassword));
          }
      }
    /**
     * Returns false when there are no init params; otherwise it asks DBStorageLocationHelper. The
     * control file statement and the pfile rewrite both call this, so they agree on multiplexing.
     */
    private boolean isMultiplexControlRedologs(DBSettings dbSettings)
    {
        boolean isMultiplexControlRedologs = false;
        if(dbSettings.getInitParamCollection()!=null)
        {
            isMultiplexControlRedologs = DBStorageLocationHelper.getInstance().isMultiplexControlRedologs(dbSettings.getInitParamCollection());
        }
        return isMultiplexControlRedologs;

    }
  }
