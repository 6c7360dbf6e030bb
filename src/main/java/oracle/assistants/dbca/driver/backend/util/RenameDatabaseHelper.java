package oracle.assistants.dbca.driver.backend.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.base.util.InitParamConstants;
import oracle.assistants.common.base.util.VariableCollectionUtil;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.enums.StorageContentType;
import oracle.assistants.common.bean.storage.CloneDatafileSettings;
import oracle.assistants.common.bean.storage.StorageDataFile;
import oracle.assistants.common.bean.storage.StorageSettings;
import oracle.assistants.common.lib.db.InitParamFileUtil;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepExecutionException;
import oracle.sysman.assistants.util.step.StepSQLInterface;

public class RenameDatabaseHelper {
  private static Logger                      logger = Logger.getLogger(RenameDatabaseHelper.class.getName());
  private static RenameDatabaseHelper        renameDatabaseHelper;

  /**
   * Default Constructor
   */
  private RenameDatabaseHelper() {
    super();
  }

  /**
   * Gets the instance of the Rename Database helper class
   * 
   * @return Instance of the helper class
   */
  public static RenameDatabaseHelper getInstance() {
    // The lazy creation is unsynchronized, so concurrent first calls can build separate instances;
    // the class keeps no per-call state, so any instance behaves the same.
    if (renameDatabaseHelper == null) {
      renameDatabaseHelper = new RenameDatabaseHelper();
    }
    return renameDatabaseHelper;
  }

  /**
   * Creates the temporary pfile used for renaming the database
   * 
   * @param dbConfigSettings The db config settings object
   * @param initParamCollection The initParamCollection object
   * @param pFileToCreate The pfile to create
   * @throws StepExecutionException Throws Step Execution exception
   */
  public void createPfileForRenameDB(
    DBConfigSettings dbConfigSettings,
    InitParamCollection initParamCollection,
    String pFileToCreate)
    throws StepExecutionException {

    Map<String, List<InitParamSettings>> originalInitParams = initParamCollection.getInitParams();
    // The below map needs to be passed to createInitFile
    Map<String, List<InitParamSettings>> initParamsForRenameDB = createCopyOfInitParameters(originalInitParams);

    // Exclusion marks the cloned entries, leaving the caller's collection untouched; it runs after
    // copying for that reason.
    excludeInitParameters(initParamsForRenameDB);

    try {
      InitParamFileUtil.getInstance().createInitFile(initParamsForRenameDB, new File(pFileToCreate));
    }
    catch (AssistantException ex) {
      logger.log(
        Level.SEVERE,
        "Assistant exception occurred while creating the pfile.",
        ex);
      // Only the message is passed on; the cause is kept in the log entry above.
      throw new StepExecutionException(ex.getMessage());
    }

  }

  /**
   * Creates the temporary pfile used for the RMAN restore
   * 
   * @param dbConfigSettings The db config settings object
   * @param initParamCollection The initParamCollection object
   * @param pFileToCreate The pfile to create
   * @throws StepExecutionException Throws Step Execution exception
   */
  public void createPfileForRMAN(
    DBConfigSettings dbConfigSettings,
    InitParamCollection initParamCollection,
    String pFileToCreate)
    throws StepExecutionException {

    DBSettings dbSettings = dbConfigSettings.getDbSettings();
    Map<String, List<InitParamSettings>> originalInitParams = initParamCollection.getInitParams();
    Map<String, List<InitParamSettings>> initParamsForRMANRestore = createCopyOfInitParameters(originalInitParams);

    excludeInitParameters(initParamsForRMANRestore);

    // An existing db_unique_name takes the target unique name, while a missing one is copied
    // unchanged from the original collection.
    if (!initParamsForRMANRestore.containsKey("db_unique_name")) {
      copyInitParameter(originalInitParams, initParamsForRMANRestore, "db_unique_name");
    }
    else {
      List<InitParamSettings> initParamsToModify = initParamsForRMANRestore.get("db_unique_name");
      for (InitParamSettings initParam : initParamsToModify) {
        initParam.setValue(dbSettings.getDBUniqueName());
      }
    }

    if (!initParamsForRMANRestore.containsKey("db_name")) {
      copyInitParameter(originalInitParams, initParamsForRMANRestore, "db_name");
    }
    // The restore runs under the source database name
    List<InitParamSettings> initParamsToModify = initParamsForRMANRestore.get("db_name");
    StorageSettings storageSettings = dbSettings.getStorageSettings();
    // Without clone datafile settings the db_name values are left as copied from the collection.
    if (storageSettings != null && storageSettings.getCloneDatafileSettings() != null) {
      String oldDBName = storageSettings.getCloneDatafileSettings().getSourceDBName();
      for (InitParamSettings initParam : initParamsToModify) {
        initParam.setValue(oldDBName);
      }
    }

    if (!initParamsForRMANRestore.containsKey("control_files")) {
      copyInitParameter(originalInitParams, initParamsForRMANRestore, "control_files");
    }
    // Point the control files to the backup control file next to the template
    initParamsToModify = initParamsForRMANRestore.get("control_files");
    String selectedTemplateFile = dbConfigSettings.getTemplateConfigSettings().getSelectedTemplateSettings().getPath();
    int extensionIndex = selectedTemplateFile.lastIndexOf(".dbc");
    // The backup control file sits beside the template with ".dbc" replaced by ".ctl", e.g.
    // "/t/General.dbc" gives "/t/General.ctl"; a path without ".dbc" makes lastIndexOf return -1
    // and substring throw.
    String backupControlFile = selectedTemplateFile.substring(0, extensionIndex) + ".ctl";
    for (InitParamSettings initParam : initParamsToModify) {
      // Each value is wrapped in double quotes so the path is written to the pfile as one quoted
      // string.
      initParam.setValueAndInclude("\"" + backupControlFile + "\"", true);
    }

    try {
      InitParamFileUtil.getInstance().createInitFile(initParamsForRMANRestore, new File(pFileToCreate));
    }
    catch (AssistantException ex) {
      logger.log(
        Level.SEVERE,
        "Assistant exception occurred while creating the temporary pfile for RMAN.",
        ex);
      throw new StepExecutionException(ex.getMessage());
    }

  }

  /**
   * Copies init parameter values from the source map to target map
   * @param originalInitParams Original Init params from initParamCollection
   * @param initParamsCopy target map
   * @param initParamName name of init parameter to be copied
   * @throws StepExecutionException In the event of errors copying parameters
   */
  public void copyInitParameter(
    Map<String, List<InitParamSettings>> originalInitParams,
    Map<String, List<InitParamSettings>> initParamsCopy,
    String initParamName)
    throws StepExecutionException {

    List<InitParamSettings> initParameterList = originalInitParams.get(initParamName);
    List<InitParamSettings> initParamsToCopy = new ArrayList<InitParamSettings>();
    // The named parameter must exist in the original map, since a missing key yields null and the
    // loop fails.
    for (InitParamSettings initParam : initParameterList) {
      InitParamSettings initParamClone;
      try {
        initParamClone = (InitParamSettings) initParam.clone();
        initParamsToCopy.add(initParamClone);

      }
      catch (CloneNotSupportedException ex) {
        logger.log(
          Level.SEVERE,
          "Exception while creating a copy of init parameter",
          ex);
        throw new StepExecutionException(ex.getMessage());
      }

    }
    // Any list already stored under this name in the target is replaced.
    initParamsCopy.put(
      initParamName,
      initParamsToCopy);
  }

  /**
   * Creates a copy of the included init parameters and returns the map.
   * @param originalInitParams Init params as per init param collection
   * @return Map containing copies of init parameters
   * @throws StepExecutionException In the event of cloning init parameters fails
   */
  public Map<String, List<InitParamSettings>> createCopyOfInitParameters(Map<String, List<InitParamSettings>> originalInitParams)
    throws StepExecutionException {

    Map<String, List<InitParamSettings>> initParamsCopy = new HashMap<String, List<InitParamSettings>>();
    for (Map.Entry<String, List<InitParamSettings>> entry : originalInitParams.entrySet()) {
      List<InitParamSettings> initParamList = new ArrayList<InitParamSettings>();
      for (InitParamSettings initParam : entry.getValue()) {
        // Only included values are cloned, so the copy starts from what the pfile would already
        // contain.
        if (initParam.isInclude()) {
          try {
            initParamList.add((InitParamSettings) initParam.clone());
          }
          catch (CloneNotSupportedException ex) {
            logger.log(
              Level.SEVERE,
              "Exception while creating a copy of the init parameters",
              ex);
            throw new StepExecutionException(ex.getMessage());
          }
          // The key is put only once an included value is found, so a parameter with no included
          // values never appears in the copy; later puts for the same key store the same list
          // again.
          initParamsCopy.put(
            entry.getKey(),
            initParamList);
        }

      }
    }
    return initParamsCopy;
  }

  /**
   * Updates the isInclude property of given init parameters to false
   * @param initParamsMap Map containing initParams
   */
  public void excludeInitParameters(Map<String, List<InitParamSettings>> initParamsMap) {

    List<String> excludeInitParams = new ArrayList<String>();
    // A null constant list means nothing is excluded.
    if (InitParamConstants.RENAMEDB_EXCLUDE_INIT_PARAM_LIST != null) {
      excludeInitParams.addAll(InitParamConstants.RENAMEDB_EXCLUDE_INIT_PARAM_LIST);

    }

    // Only the include flag is changed; excluded entries stay in the map and are left for
    // createInitFile to skip.
    for (String excludeInitParam : excludeInitParams) {
      if (initParamsMap.containsKey(excludeInitParam)) {
        List<InitParamSettings> initParamsToExcludeList = initParamsMap.get(excludeInitParam);
        for (InitParamSettings initParamToExclude : initParamsToExcludeList) {
          initParamToExclude.setInclude(false);
        }
      }
    }

  }

  /**
   * Gets mapping of ids of all the datafiles and its absolute path
   * @param dbSettings The DB Settings object
   * @return Map of datafile IDs and absolute path.
   */
  public Map<String, String> getDatafileIDMapping(DBSettings dbSettings) {
    Map<String, String> datafileIDMap = new HashMap<String, String>();
    // Storage settings must be non-null here; only the clone settings and their datafile list are
    // checked, and when either is null an empty map is returned.
    CloneDatafileSettings cloneDataFileSettings = dbSettings.getStorageSettings().getCloneDatafileSettings();
    boolean isCDB = dbSettings.isCDB();
    List<StorageDataFile> allDatafiles = new ArrayList<StorageDataFile>();
    if (cloneDataFileSettings != null && cloneDataFileSettings.getDatafiles() != null) {
      allDatafiles.addAll(cloneDataFileSettings.getDatafiles());
      if (isCDB) {
        List<PDBSettings> pdbSettingsList = dbSettings.getPdbSettings();

        // PDB files are added only for a CDB; the PDB list must be non-null in that case.
        for (PDBSettings pdb : pdbSettingsList) {
          if (pdb.getDataFiles() != null) {
            allDatafiles.addAll(pdb.getDataFiles());
          }
        }
      }

      for (StorageDataFile datafile : allDatafiles) {
        // In a non-CDB, files with a container id above 1 belong to PDBs and are left out of the
        // mapping.
        if (!isCDB && datafile.getConID() > 1) {
          logger.log(Level.INFO, "Skipping pdb datafiles");
          continue;
        }
        // Cloned and temporary files are skipped, so they get no entry in the map.
        if (datafile.isCloned()
          || datafile.getStorageFileContentType() == StorageContentType.TEMPORARY) {
          logger.log(Level.INFO, "Skipping cloned datafile");
          continue;
        }

        if (dbSettings.isUseOMF()) {
          // Set to null since OMF clone will be done
          logger.log(Level.INFO, "ID: " + datafile.getId() + " Name: new OMF filename ");
          // With OMF the id maps to null, letting the restore choose the file name itself.
          datafileIDMap.put(datafile.getId(), null);
          continue;
        }
        String datafilePath = datafile.getFile();
        try {
          // If substitution fails the raw path with its variables is kept and only a warning is
          // logged.
          datafilePath = VariableCollectionUtil.getInstance().replaceVariables(datafilePath);
        }
        catch (AssistantException e) {
          logger.log(Level.WARNING, "Exception replacing variables for datafile " + datafilePath, e);
        }
        logger.log(Level.INFO, "ID: " + datafile.getId() + " Name: " + datafilePath);
        datafileIDMap.put(datafile.getId(), datafilePath);
      }

    }

    return datafileIDMap;
  }
  
  /**
   * Update's the datafile names in beans.
   * 
   * @param stepSQLInterface the Step SQL Interface
   * @param dbSettings The DB Settings object
   */
  public void updateBeanDatafileNames(StepSQLInterface stepSQLInterface, DBSettings dbSettings)
    throws StepExecutionException {
    // The datafile gathering and filtering here must stay the same as in getDatafileIDMapping so
    // both work on the same set of files.
    CloneDatafileSettings cloneDataFileSettings = dbSettings.getStorageSettings().getCloneDatafileSettings();
    boolean isCDB = dbSettings.isCDB();
    List<StorageDataFile> allDatafiles = new ArrayList<>();
    if (cloneDataFileSettings != null && cloneDataFileSettings.getDatafiles() != null) {
      allDatafiles.addAll(cloneDataFileSettings.getDatafiles());
      if (isCDB) {
        List<PDBSettings> pdbSettingsList = dbSettings.getPdbSettings();

        for (PDBSettings pdb : pdbSettingsList) {
          if (pdb.getDataFiles() != null) {
            allDatafiles.addAll(pdb.getDataFiles());
          }
        }
      }
    }

    StringJoiner fileNumbers = new StringJoiner(",");
    for (StorageDataFile datafile : allDatafiles) {
      if (!isCDB && datafile.getConID() > 1) {
        continue;
      }
      if (datafile.isCloned()
        || datafile.getStorageFileContentType() == StorageContentType.TEMPORARY) {
        continue;
      }
      fileNumbers.add(datafile.getId());
    }
    // The IN list holds only ids that passed the CDB, cloned and temporary filters; if none pass,
    // there is nothing to update.
    if (fileNumbers.length() == 0) {
      return;
    }
    String datafileNamesSQL = "select file#, name from v$datafile_copy where file# in (" + fileNumbers.toString() + ")";
    try {
      String[][] datafileNamesResult = stepSQLInterface.getResultFromQuery(datafileNamesSQL);
      for (int i = 0; i < datafileNamesResult.length; i++) {
        for (StorageDataFile datafile : allDatafiles) {
          // This filter must mirror the one used to build the IN list, otherwise a cloned or
          // temporary file sharing an id could be renamed from a copy row.
          if (datafile.isCloned()
            || datafile.getStorageFileContentType() == StorageContentType.TEMPORARY) {
            continue;
          }
          // Matching is by exact string equality between the bean id and the file# column, so both
          // must use the same textual form; the first match wins and rows with no matching bean
          // are ignored.
          if (datafile.getId().equals(datafileNamesResult[i][0])) {
            updateDatafile(datafile, datafileNamesResult[i][1]);
            break;
          }
        }
      }
    }
    catch (SQLFatalErrorException | InterruptedException e) {
      throw new StepExecutionException(e.getMessage());
    }
  }
  
  /***
   * Update the data file name and location for a storage datafile
   * 
   * @param datafile the storage datafile
   * @param fileLocation the file name and location
   */
  public void updateDatafile(StorageDataFile datafile, String fileLocation) {
    // The split uses the platform separator; a name without one keeps the whole string as its name
    // and leaves the location unchanged.
    int index = fileLocation.lastIndexOf(File.separator);
    if (index != -1) {
      // For "/u01/data/users01.dbf" the name becomes "users01.dbf" and the location "/u01/data".
      datafile.setName(fileLocation.substring(index+1));
      datafile.setLocation(fileLocation.substring(0, index));
    } else {
      datafile.setName(fileLocation);
    }
  }
}
