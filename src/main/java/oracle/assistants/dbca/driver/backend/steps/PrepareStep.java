/*
 * Creates the directories a database operation will need before later steps run. executeImpl reads
 * the setup bean from the DBConfigDriver singleton and branches on the operation type. Snapshot,
 * duplicate, rename, template-from-template and remote or relocated PDB creation each call a
 * directory helper. CREATE_DB only queues a password prompt when script generation is on. The
 * folder lists are built from DBSettings, the Oracle base and init parameters, with duplicates
 * dropped by checkandAddPath after variable replacement. ASM paths are created on the disk group;
 * other paths go to the file system, on every RAC node unless the path counts as shared.
 */
package oracle.assistants.dbca.driver.backend.steps;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.base.util.VariableCollectionUtil;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.storage.RedologGroupSettings;
import oracle.assistants.common.bean.storage.StorageSettings;
import oracle.assistants.common.lib.FileSystemInfo;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.assistants.common.util.PDBInfoHelper;
import oracle.assistants.common.util.StorageSettingsHelper;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.assistants.dbca.bean.PDBConfigSettings;
import oracle.assistants.dbca.bean.TemplateConfigSettings;
import oracle.assistants.dbca.bean.TemplateSettings;
import oracle.assistants.dbca.bean.enums.DBOperationType;
import oracle.assistants.dbca.driver.DBConfigDriver;
import oracle.assistants.dbca.util.DBCAConstants;
import oracle.assistants.dbca.util.DBCAHome;
import oracle.install.commons.util.Application;
import oracle.install.commons.util.exception.ExceptionManager;
import oracle.ops.mgmt.trace.Trace;
import oracle.sysman.assistants.dbca.backend.DBCAStepID;
import oracle.sysman.assistants.dbca.backend.Host;
import oracle.sysman.assistants.util.asm.ASMUtils;
import oracle.sysman.assistants.util.hasi.HAUtils;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.Step;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepExecutionException;

public class PrepareStep extends Step {

    /**
     * Passed to the Step constructor as this step's progress unit.
     */
    protected static final int PROGRESS_UNIT = 100;

    /**
     * Name reported by getStepLogFileName for this step's log.
     */
    private static final String LOG_FILE_NAME = "PrepareStep.log";
    
    private static Logger logger = Logger.getLogger(PrepareStep.class.getName());

    public PrepareStep() {
        // The step label is read from the DBCA string resources under the key PREPARE_STEP, with
        // the English text given as the default.
        super(DBCAStepID.PREPARE_STEP,
              Application.getInstance().getResource(
                                                    DBCAConstants.STRING_RESOURCE).getString("PREPARE_STEP", 
                                                                                             "Prepare for db operation", new Object[0]),PROGRESS_UNIT);
      }

    /**
     * stepContext is only used as the Host; all settings come from the driver's setup bean. Every
     * directory failure in the branches below is caught, logged and passed to
     * ExceptionManager.handle, not rethrown from here.
     */
    protected void executeImpl(StepContext stepContext) throws StepExecutionException, InterruptedException {
        Host        host       = (Host)stepContext;
        // getTryCount of 0 or 1 means a first attempt, so a retry of this step does not call
        // host.prepareStep again.
        if (getTryCount() <= 1)
            host.prepareStep();
        DBConfigToolSettings dbConfigToolSettings = (DBConfigToolSettings)DBConfigDriver.getInstance().getSetupBean();
        DBConfigSettings dbConfigSettings = dbConfigToolSettings.getDbConfigSettings();
        DBCAHome   oracleHome = DBCAHome.getInstance();
        TemplateConfigSettings templateConfigSettings = dbConfigSettings.getTemplateConfigSettings();
        TemplateSettings templateCreationSettings = templateConfigSettings.getTemplateCreationSettings();
        switch(dbConfigToolSettings.getDBOperationType()){
            case CREATE_DB:
              // Clearing the flag after queuing the prompt means a later run of this step on the
              // same settings will not queue a second prompt.
              if (dbConfigSettings.isGenerateScript()){
                  // add a step that asks the user for the password
                  host.addPasswordPromptForScriptGen();
  
                  // reset the generate script flag
                   dbConfigSettings.setGenerateScript(false);
              }
  
            break;
            case SNAPSHOT_DB:
                {
                    try{
                        logger.log(Level.INFO,"Invoking method to create directory ");
                        // Snapshot creation uses only the base folder list from
                        // getDirsForDBCreation. It has no ASM or RAC handling, so each folder goes
                        // through the two-argument createDirectories.
                        createNewDirsForSnapshotDBcreation(dbConfigToolSettings);
                    }catch(AssistantException e){
                        logger.log(Level.WARNING,"Exception occured while creating directory ");
                        ExceptionManager.handle(e);
                    }
                    
                }
            break;
            case DUPLICATE_DB:
                {
                    try{
                        logger.log(Level.INFO,"Invoking method to create new directories ");
                        // Duplicate creation adds the password file folder and the datafile or OMF
                        // destination to the base folders, and handles ASM and RAC paths.
                        createNewDirsForDuplicateDB(dbConfigToolSettings);
                    }catch(AssistantException e){
                        logger.log(Level.WARNING,"Exception occured while creating new directories ");
                        ExceptionManager.handle(e);
                    }
                    
                }
            break;
            case RENAME_DB:
                {
                    try{
                        logger.log(Level.INFO,"Invoking method to create new directories ");
                        // Rename builds the same folder list as duplicate, through
                        // getDirsForDuplicateDB.
                        createNewDirsForRenameDB(dbConfigToolSettings);
                    }catch(AssistantException e){
                        logger.log(Level.WARNING,"Exception occured while creating new directories ");
                        ExceptionManager.handle(e);
                    }
                    
                }
            break;
            case MANAGE_TEMPLATE:
                // Only CREATE_TEMPLATE with CREATE_TEMPLATE_FROM_TEMPLATE does any work here;
                // every other management or creation type falls through without action.
                switch(templateConfigSettings.getTemplateMgmtType()){
                    case CREATE_TEMPLATE:
                        switch(templateConfigSettings.getTemplateCreationType()){
                            case CREATE_TEMPLATE_FROM_TEMPLATE:
                                File templateCreationFile = null;
                                try{
                                    // If variable replacement fails, the failure is reported
                                    // and no folder is created.
                                    templateCreationFile = new File(VariableCollectionUtil.getInstance().replaceVariables(templateCreationSettings.getPath()));
                                } catch(AssistantException e){
                                    ExceptionManager.handle(e);
                                    // This break leaves the inner switch, so createDirectories is
                                    // never reached with a null templateCreationFile.
                                    break;
                                }
                                logger.log(Level.INFO, "Creating Dir for create template from template:"+templateCreationFile.getParent());
                                try{   
                                    // Only the parent folder of the resolved template path is
                                    // created; the template file itself is written later.
                                    FileSystemInfo.getInstance().createDirectories(templateCreationFile.getParent(), oracleHome.getHome());
                                }catch(AssistantException e){
                                    ExceptionManager.handle(e);
                                }
                            break;
                        }
                        break;
                }
            break;
            case MANAGE_PDB:
                PDBConfigSettings pdbConfigSettings = dbConfigSettings.getPDBConfigSettings();
                // Only CREATE_PDB from a remote or relocated source needs a folder made here;
                // other PDB operations do nothing in this step.
                switch(pdbConfigSettings.getPdbMgmtType())
                {
                    case CREATE_PDB:
                        switch(pdbConfigSettings.getPdbSourceType())
                        {
                            case CREATE_PDB_FROM_REMOTEPDB:
                            case CREATE_PDB_FROM_RELOCATEPDB:
                                try
                                {
                                    logger.log(Level.INFO,"Invoking method to create new directories ForPDBCreationFromRemotePDB");
                                    createNewDirsForPDBCreationFromRemotePDB(dbConfigToolSettings);
                                }catch(AssistantException e)
                                {
                                    logger.log(Level.WARNING,"Exception occured while creating new directories ");
                                    ExceptionManager.handle(e);
                                }
                                
                                break;
                        } 
                        break;
                }                   
                break;    
        }
    }
    
    /**
     * Creates the directories needed for a snapshot db creation.
     * @param dbConfigToolSettings
     * @throws AssistantException
     */
    public void createNewDirsForSnapshotDBcreation(DBConfigToolSettings dbConfigToolSettings) throws AssistantException{
        // The first AssistantException from createDirectories leaves the loop, so later folders in
        // the list are not attempted.
        FileSystemInfo fileSystemInfo =  FileSystemInfo.getInstance();
        String oracleHome   = DBCAHome.getInstance().getHome();
        List<String> dbFolders = getDirsForDBCreation(dbConfigToolSettings);
        //Now create the directories
        for(String dbFolder : dbFolders)
        {
            fileSystemInfo.createDirectories(dbFolder, oracleHome);
            logger.log(Level.INFO, "Creating Dir :"+dbFolder);
        } 
    }
    
    /**
     * 
     * @param pathsToCreate   -    list of all paths for which directories to be created
     * @param dbSettings    -    db settings
     * @throws AssistantException
     * This method goes thru each of the FS or ASM dirs 
     */
    public void createNewDirsForDBCreation(List<String> pathsToCreate, DBSettings dbSettings) throws AssistantException {
        // Sorting mutates the caller's list. Lexical order puts a parent before its children, e.g.
        // "/u01/a" sorts before "/u01/a/b", so parents are handled first.
        Collections.sort(pathsToCreate);
        for (String path : pathsToCreate) {
            // check path not null or emty
            if (path == null || path.trim().isEmpty() || path.indexOf(File.separator) == -1) {
                continue;
            }
            // if disk group
            if (ASMUtils.isASMPath(path)) {
                try {
                    ASMUtils.getASMUtils().createDirOnDiskGroup(path);
                } catch (SQLFatalErrorException e) {
                    // Lets just trace the error here.
                    Trace.out("SQLFatalErrorException occured while creating directory:" + path );                 
                } catch (InterruptedException e) {
                    Trace.out("InterruptedException occured while creating directory:" + path);              
                    // Re-setting the interrupt flag keeps the interruption visible to callers,
                    // although the loop itself carries on.
                    Thread.currentThread().interrupt();
                }
            }
            else {
                FileSystemInfo fileSystemInfo = FileSystemInfo.getInstance();
                String oracleHome = DBCAHome.getInstance().getHome();
                // Any config type other than SI is treated as RAC and needs the node list.
                boolean isRAC = dbSettings.getDbConfigType() != DBConfigType.SI;
                List<String> nodeList = null;
                boolean isSharedPath = false;
                if (isRAC) {
                    nodeList = dbSettings.getRacDBSettings().getRacNodesList();
                    // A path counts as shared when the cluster has a single node, when
                    // FileSystemInfo finds it shared across the nodes, or when it lies on ACFS.
                    // Short-circuiting means a single-node list skips both checks.
                    isSharedPath = nodeList.size() == 1
                                     ||
                                        fileSystemInfo.isSharedPath(path,
                                                                nodeList)
                                     || HAUtils.getInstance().isPathOnACFS(path);
                }
                // For single instance the node list stays null and isSharedPath stays false. For
                // RAC, the shared flag is passed along with the node list.
                fileSystemInfo.createDirectories(path, isRAC, oracleHome,
                                                     nodeList, isSharedPath);
                logger.log(Level.INFO, "Creating Dir :"+path);
            }
        }
    }

    /**
     * Builds the full duplicate folder list and hands it to the ASM- and RAC-aware creator, using
     * the target DBSettings.
     */
    public void createNewDirsForDuplicateDB(DBConfigToolSettings dbConfigToolSettings)throws AssistantException {
        List<String> pathsToCreate = getDirsForDuplicateDB(dbConfigToolSettings);
        createNewDirsForDBCreation(pathsToCreate, dbConfigToolSettings.getDbConfigSettings().getDbSettings());
    }
    
    /**
     * Same path list and creation as duplicate; only the local variable differs.
     */
    public void createNewDirsForRenameDB(DBConfigToolSettings dbConfigToolSettings)throws AssistantException {
        DBSettings dbSettings = dbConfigToolSettings.getDbConfigSettings().getDbSettings();
        List<String> pathsToCreate = getDirsForDuplicateDB(dbConfigToolSettings);
        createNewDirsForDBCreation(pathsToCreate, dbSettings);
    }
    
    private void createNewDirsForPDBCreationFromRemotePDB(DBConfigToolSettings dbConfigToolSettings)
        throws AssistantException
    {
        logger.log(Level.INFO,"createNewDirsForPDBCreationFromRemotePDB method begin ..");
        DBSettings localDBSettings = dbConfigToolSettings.getDbConfigSettings().getDbSettings();
        List<PDBSettings> pdbSettingsList = localDBSettings.getPdbSettings();
        // The PDB to create is the one PDBInfoHelper picks as current from the local database's
        // PDB list; if none is found the location stays null.
        PDBSettings localPDBSettings = PDBInfoHelper.getInstance().getCurrentPDB(pdbSettingsList);
        String  localPDBDatafilePath = null;
        if(localPDBSettings != null)
            localPDBDatafilePath = localPDBSettings.getDatafileLocation();
        // Variable replacement runs before the checks below, so the checks and the creation see
        // the resolved location.
        localPDBDatafilePath = VariableCollectionUtil.getInstance().replaceVariables(localPDBDatafilePath);
        // Returns without creating anything when the resolved location is empty or has no
        // separator, matching the filter in createNewDirsForDBCreation.
        if (localPDBDatafilePath == null
                  ||  localPDBDatafilePath.trim().isEmpty()
                  ||  localPDBDatafilePath.indexOf(File.separator) == -1)
        {
            return;
        }
        // if disk group
        if (ASMUtils.isASMPath(localPDBDatafilePath)) {
            try {
                logger.log(Level.INFO,"Creating Dir :"+ localPDBDatafilePath+" on diskgroup");
                ASMUtils.getASMUtils().createDirOnDiskGroup(localPDBDatafilePath);
            } catch (SQLFatalErrorException e) {
                // Lets just trace the error here.
                Trace.out("SQLFatalErrorException occured while creating directory:" + localPDBDatafilePath);                 
            } catch (InterruptedException e) {
                Trace.out("InterruptedException occured while creating directory:" + localPDBDatafilePath);              
                Thread.currentThread().interrupt();
            }
        }
        else {
            logger.log(Level.INFO,"Creating Dir :"+ localPDBDatafilePath+" on FS");
            createNewDirsOnFS(localPDBDatafilePath,dbConfigToolSettings);
        }
    }

    /**
     * Does the same as createNewDirsForSnapshotDBcreation: the base folder list, each created
     * through the two-argument createDirectories with the Oracle home.
     */
    public void createNewDirsForDBcreation(DBConfigToolSettings dbConfigToolSettings)throws AssistantException{
        FileSystemInfo fileSystemInfo =  FileSystemInfo.getInstance();
        String oracleHome   = DBCAHome.getInstance().getHome();
        List<String> dbFolders = getDirsForDBCreation(dbConfigToolSettings);
        
        //Now create the directories
        for(String dbFolder : dbFolders)
        {
            fileSystemInfo.createDirectories(dbFolder, oracleHome);
            logger.log(Level.INFO, "Creating Dir :"+dbFolder);
        }        
    }
    
    /**
     * Creates the given directory on the file system, on all RAC nodes unless the path is shared.
     * @param path
     * @param dbConfigToolSettings
     * @throws AssistantException
     */
    private void createNewDirsOnFS(String path,DBConfigToolSettings dbConfigToolSettings) throws AssistantException {
        logger.log(Level.INFO,"createNewDirsOnFS method begin ..");
        FileSystemInfo  fileSystemInfo = FileSystemInfo.getInstance();
        String oracleHome   = DBCAHome.getInstance().getHome();
        DBSettings dbSettings = dbConfigToolSettings.getDbConfigSettings().getDbSettings();
        // Same sharedness rule as createNewDirsForDBCreation, except ACFS is checked before the
        // node-based isSharedPath test; the outcome is the same.
        boolean isRAC   = dbSettings.getDbConfigType() != DBConfigType.SI;
        List<String> nodeList = null;
        boolean isSharedPath = false;
        if (isRAC){
            nodeList    = dbSettings.getRacDBSettings().getRacNodesList();
            logger.log(Level.INFO,"createNewDirsOnFS method :: Checking for the sharedness of the path :"+path);
            isSharedPath = nodeList.size() == 1 || HAUtils.getInstance().isPathOnACFS(path) || fileSystemInfo.isSharedPath(path,nodeList);
        }
        
        fileSystemInfo.createDirectories(path, isRAC, oracleHome, nodeList, isSharedPath);
        logger.log(Level.INFO, "createNewDirsOnFS method :: Created Dir :"+path);
    }
    /**
     * Get the fra location for db
     * 
     * @param dbSettings
     * @return
     */
     public String getDBFolderForFRA(DBSettings dbSettings) {
         String dbFraLoc = dbSettings.getFraLocation();
         // Appends the upper-cased unique name to the FRA location, e.g. FRA "/u01/fra" and unique
         // name "orcl" give "/u01/fra/ORCL" on Unix.
         dbFraLoc = dbFraLoc + File.separator + dbSettings.getDBUniqueName().toUpperCase();

         return dbFraLoc;
     }
     
     /**
      * Gets the db logs dir path from Oracle_BASE
      * 
      * @param dbSettings
      * @return
      */
      public String getDBLoggingFolder(DBSettings dbSettings) {
          DBCAHome dbcaHome = DBCAHome.getInstance();
          String oracleBase = dbcaHome.getOracleBase();
          // Keeps the unique name's case, unlike the FRA folder. Oracle base "/u01/app/oracle" and
          // unique name "orcl" give "/u01/app/oracle/cfgtoollogs/dbca/orcl".
          return oracleBase + File.separator + "cfgtoollogs" + File.separator + "dbca" 
                            + File.separator + dbSettings.getDBUniqueName();
      }

     
     /**
      * Gets the PFILE location for db
      *  
      * @param dbSettings
      * @return
      */
     public String getPfileFolder(DBSettings dbSettings) {
         DBCAHome dbcaHome = DBCAHome.getInstance();
         String oracleBase = dbcaHome.getOracleBase();
         String initFile   = dbSettings.getInitParamFile();
         // Returns a file path, not a folder. With no init file set, the default is "<oracle
         // base>/admin/<unique name>/pfile/init.ora", and getDirsForDBCreation takes its parent.
         if(initFile == null || initFile.isEmpty()){
                initFile = oracleBase + File.separator + "admin" + File.separator + dbSettings.getDBUniqueName()
                           + File.separator + "pfile" + File.separator + "init.ora";
         } 
         return initFile;
      }
     
     /**
      * Gets the HA Dump location 
      * 
      * @param dbSettings
      * @return
      */
     public String getHADumpFolder(DBSettings dbSettings) {
         DBCAHome dbcaHome = DBCAHome.getInstance();
         String oracleBase = dbcaHome.getOracleBase();
         // Per-database hdump folder under the admin tree of the Oracle base, e.g.
         // "/u01/app/oracle/admin/orcl/hdump".
         return oracleBase + File.separator + "admin" + File.separator + dbSettings.getDBUniqueName()
                           + File.separator + "hdump";
     }
     
     /**
      * Gets the DPDUMP location 
      * 
      * @param dbSettings
      * @return
      */
     public final String getDPDumpFolder(DBSettings dbSettings) {
         DBCAHome dbcaHome = DBCAHome.getInstance();
         String oracleBase = dbcaHome.getOracleBase();
         // Per-database dpdump folder, built the same way as the hdump folder.
         return oracleBase + File.separator + "admin" + File.separator + dbSettings.getDBUniqueName()
                           + File.separator + "dpdump";
     }
     
     /**
      * Gets the audit location from oracle base dir.
      * @return audit
      */
     private String getAuditDirectory() {
         DBCAHome dbcaHome = DBCAHome.getInstance();
         String oracleBase = dbcaHome.getOracleBase();
         // Shared audit folder directly under the Oracle base, not specific to any database.
         return oracleBase + File.separator + "audit";
     }
     
     /**
      * Gets the Pwd file location
      * 
      * @param dbSettings
      * @return
      */
     public String getPasswordFileFolder(DBSettings dbSettings) {
         String pwdFileLoc = dbSettings.getPasswordFileLocation();
         try
         {
             // If replacement fails, the warning is logged and the unreplaced location is used as
             // is.
             pwdFileLoc = VariableCollectionUtil.getInstance().replaceVariables(pwdFileLoc);
         }
         catch(AssistantException e)
         {
             logger.log(Level.WARNING, "Exception occurred while trying to replace variables of the pwd file location.",e);
         }
         String pwdFileFolder = null;
         if(pwdFileLoc != null && !pwdFileLoc.isEmpty())
         {
             // Yields the folder holding the password file, or null when no location is set;
             // checkandAddPath ignores null.
             File pwdFile = new File(pwdFileLoc);
             pwdFileFolder = pwdFile.getParent();
         }
         return pwdFileFolder;
      }
     
     /**
      * Gets the directory name from the init param
      * @param initParamCollection
      * @param initParamName
      * @return
      */
      public String getDirectoryFromInitParam(InitParamCollection initParamCollection, String initParamName) {
          String directory = null;
          
          InitParamSettings directoryInitParam = initParamCollection
                    .getInitParam(initParamName);

            // use the value only if it is set
            if (directoryInitParam != null
                  && directoryInitParam.getValue() != null
                  && !directoryInitParam.getValue().isEmpty())
            {
                directory = directoryInitParam.getValue();
            }
         return directory;
      }
    
     /**
      * Gets the redolog directories from the storage settings
      * @param storageSettings
      * @return
      */
      public List<String> getRedologDirectories(StorageSettings storageSettings)
      {
          // Collects each member location as stored, one entry per member, with duplicates kept;
          // groups with null members add nothing.
          List<RedologGroupSettings> redologGroupSettingsList = storageSettings.getRedologGroupSettings();
          List<String> redologDirectories = new ArrayList<String>();
          for(RedologGroupSettings redologGroupSettings: redologGroupSettingsList)
          {
              if(redologGroupSettings.getMembers() != null)
              {
                  for(RedologGroupSettings.Member member:redologGroupSettings.getMembers())
                  {
                      redologDirectories.add(member.getLocation());
                  }
              }
          }
          return redologDirectories;
      }
     
     /**
      * Gets the datafile locations for db clone
      * @param dbSettings
      * @param isCDB
      * @param includeTempDatafiles
      * @return
      * @throws AssistantException
      */
     public List<String> getCloneDatafileDirectories(DBSettings dbSettings, boolean isCDB, boolean includeTempDatafiles) throws AssistantException {
         // The HashSet drops repeated parent folders, so the returned list has no duplicates and
         // no fixed order.
         Set<String> datafileDirectories = new HashSet<String>();
         
         List<String> datafiles = StorageSettingsHelper.getDBCloneDatafiles(dbSettings, isCDB, true); 
         if(datafiles!=null && !datafiles.isEmpty())
         {
             for(String datafileName : datafiles)
             {
                 File datafile = new File(datafileName);
                 datafileDirectories.add(datafile.getParent());
             }
         }
         
         // Temp file folders are merged into the same set only when requested, so they share the
         // de-duplication.
         if(includeTempDatafiles)
         {
             List<String> tempDatafiles = StorageSettingsHelper.getCloneTempDatafiles(dbSettings, isCDB, true); 
             if(tempDatafiles!=null && !tempDatafiles.isEmpty())
             {
                 for(String tempDatafileName : tempDatafiles)
                 {
                         File  tempDatafile = new File(tempDatafileName);
                         datafileDirectories.add(tempDatafile.getParent());
                 }
             }
         }
         
         return new ArrayList<String>(datafileDirectories);
     }
     
     /**
      * Adds the path to the input list
      * @param dirsToCreate
      * @param dirPath
      * @return
      * @throws AssistantException
      */
       public List<String> checkandAddPath(List<String> dirsToCreate, String dirPath) throws AssistantException {
           VariableCollectionUtil variableCollectionUtil = VariableCollectionUtil.getInstance();
           // Null or empty input leaves the list unchanged. The list passed in is mutated and also
           // returned.
           if(dirPath != null && !dirPath.isEmpty()){
               File dir = new File(dirPath);
               String path = dir.getPath();
               // new File normalizes the path string, e.g. removing a trailing separator. The
               // variable-replaced form is then checked against the list through
               // listContainsLocation and added only if no match is found.
               if(path != null && !DBStorageLocationHelper.getInstance().listContainsLocation(dirsToCreate, variableCollectionUtil.replaceVariables(path))){
                   dirsToCreate.add(variableCollectionUtil.replaceVariables(path));
               }
           }
         return dirsToCreate;
       }
    
    /**
     * Gets the directories to create for a db.
     * @param dbConfigToolSettings
     * @return
     * @throws AssistantException
     */
    public List<String> getDirsForDBCreation(DBConfigToolSettings dbConfigToolSettings) throws AssistantException {
        // Candidates are added in a fixed order: logging folder, pfile parent, audit_file_dest,
        // the shared audit folder, diagnostic_dest, dpdump, hdump, then the FRA folder.
        DBSettings dbSettings = dbConfigToolSettings.getDbConfigSettings().getDbSettings();
        List<String> dirsToCreate = new ArrayList<String>();
        String path   = getDBLoggingFolder(dbSettings);
        dirsToCreate = checkandAddPath(dirsToCreate, path);

        path   = getPfileFolder(dbSettings);
        File dir = new File(path);
        // The pfile helper returns the init file path, so its parent is used; the default becomes
        // "<oracle base>/admin/<unique name>/pfile".
        path = dir.getParent();
        dirsToCreate = checkandAddPath(dirsToCreate, path);
        
        path = getDirectoryFromInitParam(dbSettings.getInitParamCollection(), "audit_file_dest");
        dirsToCreate = checkandAddPath(dirsToCreate, path);
        
        path = getAuditDirectory();
        dirsToCreate = checkandAddPath(dirsToCreate, path);
        
        path = getDirectoryFromInitParam(dbSettings.getInitParamCollection(), "diagnostic_dest");
        dirsToCreate = checkandAddPath(dirsToCreate, path);
        
        path = getDPDumpFolder(dbSettings);
        dirsToCreate = checkandAddPath(dirsToCreate, path);

        path = getHADumpFolder(dbSettings);
        dirsToCreate = checkandAddPath(dirsToCreate, path);

        DBOperationType dbOperationType = dbConfigToolSettings.getDBOperationType();
        // The FRA folder is added only for duplicate or rename operations, and only when FRA is
        // configured.
        if((dbOperationType == DBOperationType.DUPLICATE_DB || dbOperationType == DBOperationType.RENAME_DB) && dbSettings.isConfigFRA()) {
            path    = getDBFolderForFRA(dbSettings);
            dirsToCreate = checkandAddPath(dirsToCreate, path);
        }
       
        return dirsToCreate;
    }
    
    /**
     * Gets the directories to create for a duplicate or renamed db.
     * @param dbConfigToolSettings
     * @return
     * @throws AssistantException
     */
    public List<String> getDirsForDuplicateDB(DBConfigToolSettings dbConfigToolSettings) throws AssistantException {
        DBSettings dbSettings = dbConfigToolSettings.getDbConfigSettings().getDbSettings();
        // Starts from the base folders, then adds the password file folder and either the OMF
        // destination or every datafile folder.
        List<String> dirsToCreate = getDirsForDBCreation(dbConfigToolSettings);
        String path = getPasswordFileFolder(dbSettings);
        dirsToCreate = checkandAddPath(dirsToCreate, path);

        if(dbSettings.isUseOMF())
        {
            // With OMF, the single db_create_file_dest value replaces the per-datafile folders.
            path = getDirectoryFromInitParam(dbSettings.getInitParamCollection(), "db_create_file_dest");
            dirsToCreate = checkandAddPath(dirsToCreate, path);
        }
        else
        {
            List<String> datafileLocations = DBStorageLocationHelper.getInstance().getDatafilesFoldersForDBCreation(dbSettings, true, true, true, true);
            if(datafileLocations != null && !datafileLocations.isEmpty())
            {
                for(String datafileLocation :datafileLocations)
                {
                    // Each datafile folder goes through checkandAddPath, so ones already listed
                    // after variable replacement are not added again.
                    dirsToCreate = checkandAddPath(dirsToCreate, datafileLocation);
                }
            }
        }
        return dirsToCreate;
    }
    
    public String getStepLogFileName() {
		// Returns LOG_FILE_NAME.
		return LOG_FILE_NAME;
	}
}
