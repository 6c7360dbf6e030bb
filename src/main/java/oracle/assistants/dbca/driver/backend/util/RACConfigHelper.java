/*
 * Registers a database with the cluster's HA service and aligns its redo logs and undo tablespaces
 * with the settings beans, for both RAC and single-instance HA setups.
 * createInitialRACConfiguration and createInitialSIHAConfiguration are the entry points for
 * registration, and racifySIDB calls the RAC one. Each runs in a fixed order: build resource
 * arguments through getBasicResourceArgs, create the admin- or policy-managed resource, write the
 * password file, disable the resource, then do the Windows registry and ASM group steps. The redo
 * and undo methods compare the groups or tablespaces in the settings with what DBInfo reports, and
 * run ALTER/CREATE statements through DBInfo.executeSql; both redo paths share
 * createRedologThreads. The only shared state is the static logger.
 */
package oracle.assistants.dbca.driver.backend.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.base.util.VariableCollectionUtil;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.RACDBSettings;
import oracle.assistants.common.bean.ServerPoolConfigSettings;
import oracle.assistants.common.bean.ServerPoolSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.DBDeploymentType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.bean.enums.ServerPoolCategoryType;
import oracle.assistants.common.bean.enums.ServerPoolOption;
import oracle.assistants.common.bean.enums.ServerPoolType;
import oracle.assistants.common.bean.enums.StorageContentType;
import oracle.assistants.common.bean.enums.StorageType;
import oracle.assistants.common.bean.storage.CloneDatafileSettings;
import oracle.assistants.common.bean.storage.RedologGroupSettings;
import oracle.assistants.common.bean.storage.StorageDataFile;
import oracle.assistants.common.bean.storage.StorageSettings;
import oracle.assistants.common.lib.PlatformInfo;
import oracle.assistants.common.lib.crs.CRSInfo;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.assistants.common.util.PasswordFileHelper;
import oracle.assistants.common.util.WalletUtil;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.assistants.dbca.util.DBCAHome;
import oracle.cluster.asm.DiskGroup;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.database.DatabaseException;
import oracle.cluster.database.DatabaseOptionalArgs;
import oracle.cluster.database.DatabaseType;
import oracle.cluster.server.Server;
import oracle.cluster.server.ServerException;
import oracle.cluster.server.ServerGroup;
import oracle.cluster.util.AlreadyDisabledException;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.nodeapps.NodeException;
import oracle.sysman.assistants.util.ClusterUtils;
import oracle.sysman.assistants.util.InstanceAccessException;
import oracle.sysman.assistants.util.InstanceEntryManagerOPS;
import oracle.sysman.assistants.util.InstanceEntryManipulatorOPS;
import oracle.sysman.assistants.util.OsUtils;
import oracle.sysman.assistants.util.OsUtilsBase;
import oracle.sysman.assistants.util.hasi.HAASMUtils;
import oracle.sysman.assistants.util.hasi.HADatabaseUtils;
import oracle.sysman.assistants.util.hasi.HAUtils;
import oracle.sysman.assistants.util.step.StepContext;
import oracle.sysman.assistants.util.step.StepExecutionException;

public class RACConfigHelper
{
  /**
   * Shared by every method; most failures are written here and then either swallowed or rethrown
   * as a StepExecutionException carrying only the message.
   */
  private static Logger logger = Logger.getLogger(RACConfigHelper.class.getName());

  /**
   * Performs RAC related steps when running DBConfig API for single instance
   * database.
   *  
   * @param dbConfigToolSettings
   * @param stepContext
   * @throws StepExecutionException
   * @throws InterruptedException
   */
  public static void racifySIDB(DBConfigToolSettings dbConfigToolSettings, StepContext stepContext) throws StepExecutionException,InterruptedException{
   
    // Null settings make the whole call a no-op.
    if (dbConfigToolSettings != null) {
      // Only a DUPLICATE_DB operation counts as a clone; the flag later chooses the clone's disk
      // groups or ACFS paths in getBasicResourceArgs.
      boolean isClone = false;
      switch (dbConfigToolSettings.getDBOperationType()) {
        case DUPLICATE_DB:
          isClone = true;
          break;
        default:
          break;
      }

      
      // The password-complexity skip flag is passed through unchanged to the password file
      // creation step.
      RACConfigHelper.createInitialRACConfiguration(dbConfigToolSettings.getDbConfigSettings().getDbSettings(),isClone,dbConfigToolSettings.getDbConfigSettings()
          .getConfigPreferenceSettings().isSkipEnforcePasswordComplexityCheck());
    }
  }
  
  /**
   * Matches bean groups to existing groups by group id alone, and the group counts decide what
   * happens: more bean groups means the missing ones are added, and fewer means the extra existing
   * ones are dropped. With equal counts nothing is done, even when the ids differ. Example: bean
   * ids 1..6 against existing ids 1..4 gives groups 5 and 6 passed to createRedologThreads.
   */
  public static void processRedologsForDuplicate(DBConfigToolSettings dbConfigToolSettings,DBInfo dbInfo) throws StepExecutionException {
    DBConfigSettings dbConfigSettings = dbConfigToolSettings.getDbConfigSettings();
    DBSettings dbSettings = dbConfigSettings.getDbSettings();
    RACDBSettings racDBSettings = dbSettings.getRacDBSettings();
    InitParamCollection initParamCollection = dbConfigToolSettings.getDbConfigSettings().getDbSettings().getInitParamCollection();
    boolean isOMF = dbSettings.isUseOMF();
    boolean isMultiplexControlRedolog = false;
    if(initParamCollection != null) {
      // The multiplex flag shapes the file specs that each group's SQL generator produces in
      // createRedologThreads.
      isMultiplexControlRedolog= DBStorageLocationHelper.getInstance().isMultiplexControlRedologs(initParamCollection);
    }
    
    // Redo work is done only when the RAC settings list at least one instance name.
    if(racDBSettings.getInstanceNames() != null && racDBSettings.getInstanceNames().length > 0) {
      List<RedologGroupSettings> redologGroupsInBean = dbSettings.getStorageSettings().getRedologGroupSettings();
      
      if(redologGroupsInBean != null) {
        try {
          List<RedologGroupSettings> existingRedologGroups = DBStorageLocationHelper.getExistingRedologGroup(dbInfo);
          if(redologGroupsInBean.size()>existingRedologGroups.size()) {
            List<RedologGroupSettings> redologGroupsToAdd = new ArrayList<RedologGroupSettings>();
            for(RedologGroupSettings redologGroupInBean:redologGroupsInBean) {
              boolean found = false;
              for(RedologGroupSettings existingRedologGroup:existingRedologGroups) {
                if(redologGroupInBean.getId().equals(existingRedologGroup.getId())) {
                  found = true;
                  break;
                }
              }
              if(!found) {
                redologGroupsToAdd.add(redologGroupInBean);
              }
            }
            
            // Groups on thread 1 in this list are ignored by createRedologThreads, so only other
            // threads gain groups.
            createRedologThreads(dbInfo, redologGroupsToAdd, isOMF, isMultiplexControlRedolog); 
          } else if(redologGroupsInBean.size()<existingRedologGroups.size()) {
            // Records threads already disabled, so that each thread is disabled at most once,
            // before the first of its groups is dropped. Threads disabled here are not re-enabled
            // in this method.
            HashSet<Integer> disabledThreads = new HashSet<Integer>();
            for(RedologGroupSettings existingRedologGroup:existingRedologGroups) {
              boolean found = false;
              for(RedologGroupSettings redologGroupInBean:redologGroupsInBean) {
                if(existingRedologGroup.getId().equals(redologGroupInBean.getId())) {
                  found = true;
                  break;
                }
              }
              if(!found) {
                if(!disabledThreads.contains(existingRedologGroup.getThread())) {
                  dbInfo.executeSql(String.format("alter database disable thread %s",existingRedologGroup.getThread()));
                  disabledThreads.add(existingRedologGroup.getThread());
                }
                String deleteRedologGroupSQL = "alter database drop logfile group " + existingRedologGroup.getId();
                logger.log(Level.INFO,"Deleting redo log group: " + deleteRedologGroupSQL);
                dbInfo.executeSql(deleteRedologGroupSQL);
              }
            }
          }
        } catch(AssistantException e) {
          logger.log(Level.SEVERE,"SQL exception occurred while processing redo threads for the duplicate database.", e);
          // Any SQL failure stops the remaining drops or adds; only the message reaches the
          // caller.
          throw new StepExecutionException(e.getMessage());
        }
      }
    }
  }
  
  /**
   * Reconciles thread by thread, and a group matches only when both id and thread are equal. For
   * each thread it drops groups missing from the bean, then adds bean groups missing from the
   * database. If a thread had to be disabled to drop a group, it is re-enabled at the end of that
   * thread's pass.
   */
  public static void processRedologsForRenameDB(DBConfigToolSettings dbConfigToolSettings,DBInfo dbInfo) throws StepExecutionException {
    DBConfigSettings dbConfigSettings = dbConfigToolSettings.getDbConfigSettings();
    DBSettings dbSettings = dbConfigSettings.getDbSettings();
    RACDBSettings racDBSettings = dbSettings.getRacDBSettings();
    InitParamCollection initParamCollection = dbConfigToolSettings.getDbConfigSettings().getDbSettings().getInitParamCollection();
    boolean isOMF = dbSettings.isUseOMF();
    boolean isMultiplexControlRedolog = false;
    if(initParamCollection != null) {
      isMultiplexControlRedolog= DBStorageLocationHelper.getInstance().isMultiplexControlRedologs(initParamCollection);
    }
    
    if(racDBSettings.getInstanceNames() != null && racDBSettings.getInstanceNames().length > 0) {
      List<RedologGroupSettings> beanRedologGroups = dbSettings.getStorageSettings().getRedologGroupSettings();
      // The pair string is built only for a non-null bean list, so a null list just logs "null".
      logger.log(Level.INFO,"Redolog thread/groups in bean:" + (beanRedologGroups == null ? null : RACConfigHelper.getRedoThreadGroupPairs(beanRedologGroups)));
      if(beanRedologGroups != null) {
        try {
          List<RedologGroupSettings> existingRedologGroups = DBStorageLocationHelper.getExistingRedologGroup(dbInfo);
          logger.log(Level.INFO,"Existing redolog thread/groups in database:" + RACConfigHelper.getRedoThreadGroupPairs(existingRedologGroups));
          //cross check redolog group for the existing and the bean redolog groups
          Set <Integer> threadsList = RACConfigHelper.getRedoThreadList(existingRedologGroups);
          // The union works because getRedoThreadList returns a new mutable set; existing threads
          // come first, in insertion order, then threads found only in the bean. Example: existing
          // {1,2} plus bean {1,2,3} iterates 1, 2, 3, and thread 3 only gains groups.
          threadsList.addAll(RACConfigHelper.getRedoThreadList(beanRedologGroups));
          for(int threadNumber : threadsList) {
            logger.log(Level.INFO,"Processing redologs, thread #" + threadNumber);

            boolean disabledThread = false;
            List<RedologGroupSettings> existingRedologGroupsInThread = RACConfigHelper.getRedologGroupsInThread(existingRedologGroups, threadNumber);
            List<RedologGroupSettings> beanRedologGroupsInThread = RACConfigHelper.getRedologGroupsInThread(beanRedologGroups, threadNumber);
            
            //delete redo group from the existing list, if someone wants to delete it 
            for(RedologGroupSettings existingRedologGroupInThread:existingRedologGroupsInThread) {
              boolean found = false;
              for(RedologGroupSettings beanRedologGroupInThread:beanRedologGroupsInThread) {
                if(existingRedologGroupInThread.getId().equals(beanRedologGroupInThread.getId()) && existingRedologGroupInThread.getThread() == beanRedologGroupInThread.getThread()) {
                  logger.log(Level.INFO,"Found redolog #" + existingRedologGroupInThread.getId() + " in database");
                  found = true;
                  break;
                }
              }

              //delete database groups which are not found in the bean  
              if(!found) {
                // The first failed drop in a thread disables that thread and retries the drop
                // once. Later failures in the same thread are only logged.
                try {

                  String deleteRedologGroupSQL = "alter database drop logfile group " + existingRedologGroupInThread.getId();
                  logger.log(Level.INFO,"Deleting redo log group: " + deleteRedologGroupSQL);
                  dbInfo.executeSql(deleteRedologGroupSQL);
                  // Only without OMF are the member files removed from the OS here, each path
                  // built from the member's location and name.
                  if(!isOMF) {
                    OsUtils util = OsUtilsBase.getOsUtils();
                    for(RedologGroupSettings.Member member: existingRedologGroupInThread.getMembers()) {
                      String memberPath = DBStorageLocationHelper.getFilePath(member.getLocation(),member.getName());
                      util.deleteFile(memberPath);
                    }
                  }
                } catch(AssistantException e) {
                  if(!disabledThread) {
                    logger.log(Level.INFO,"Unable to delete redo log group: " + existingRedologGroupInThread.getId() + ". Attempting to disable redo thread" + existingRedologGroupInThread.getThread());
                    // If this disable or the retried drop throws, the outer catch turns it into a
                    // StepExecutionException and the remaining threads are not processed.
                    dbInfo.executeSql(String.format("alter database disable thread %s",existingRedologGroupInThread.getThread()));
                    disabledThread = true;
                    String deleteRedologGroupSQL = "alter database drop logfile group " + existingRedologGroupInThread.getId();
                    logger.log(Level.INFO,"Deleting redo log group: " + deleteRedologGroupSQL);
                    dbInfo.executeSql(deleteRedologGroupSQL);  
                  } else {
                    logger.log(Level.WARNING,"Unable to delete redo log group " + existingRedologGroupInThread.getId() + " on disabled thread " + existingRedologGroupInThread.getThread());
                  }
                }
              }
            }
            
            //create new redo groups on the database
            List<RedologGroupSettings> redologGroupsToAdd = new ArrayList<RedologGroupSettings>();
            for(RedologGroupSettings beanRedologGroupInThread:beanRedologGroupsInThread) {
              boolean found = false;
              // The loop scans all existing groups, but the thread equality in the condition
              // limits matches to this thread anyway.
              for(RedologGroupSettings existingRedologGroup:existingRedologGroups) {
                if(beanRedologGroupInThread.getId().equals(existingRedologGroup.getId()) && beanRedologGroupInThread.getThread() == existingRedologGroup.getThread()) {
                  found = true;
                  break;
                }
              }
              if(!found) {
                logger.log(Level.INFO,"Redolog #" + beanRedologGroupInThread.getId() + ", thread #" + threadNumber + " not found, it will be created");
                redologGroupsToAdd.add(beanRedologGroupInThread);
              }
            }
            // New groups for this thread go out as one statement per thread; createRedologThreads
            // skips thread 1 and swallows its own SQL errors.
            if(!redologGroupsToAdd.isEmpty()) {
              createRedologThreads(dbInfo, redologGroupsToAdd, isOMF, isMultiplexControlRedolog);
            }
            // Re-enabling runs after the additions, so the new groups exist before the thread is
            // enabled again; a failure here is only warned.
            if(disabledThread) {
              logger.log(Level.INFO, "Re-enabling thread #" + threadNumber);
              try {
                dbInfo.executeSql(String.format("alter database enable thread %s", threadNumber));
              } catch(AssistantException e){
                logger.log(Level.WARNING, "Unable to enable thread #" + threadNumber);
              }
            }
          }
        } catch(AssistantException e) {
          // Failures from the initial query or from fallback statements end processing of all
          // threads and propagate as StepExecutionException.
          logger.log(Level.SEVERE,"SQL exception occurred while processing redo threads for the new RAC database.", e);
          throw new StepExecutionException(e.getMessage());
        }
      }
    }
  }
  
  /**
   * Collapses threads into first-seen order; example: groups on threads [2,1,2] yield {2,1}.
   * Returns an empty set for an empty list.
   */
  public static Set<Integer> getRedoThreadList(List<RedologGroupSettings> redologGroupSettingsList) {
    Set<Integer> redoThreadList = new LinkedHashSet<Integer>();
    for(RedologGroupSettings redolog:redologGroupSettingsList) {
      redoThreadList.add(redolog.getThread());
    }
    return redoThreadList;
  }
  
  /**
   * Builds a log string of "[thread,id]," pairs; example: (1,"1") and (2,"3") give "[1,1],[2,3],".
   * An empty list gives "".
   */
  private static String getRedoThreadGroupPairs(List<RedologGroupSettings> redologGroupSettingsList) {
    //for log purpose only
    StringBuilder redologString = new StringBuilder();
    for(RedologGroupSettings redolog:redologGroupSettingsList) {
      redologString.append("[");
      redologString.append(redolog.getThread()).append(",");
      redologString.append(redolog.getId());
      redologString.append("],");
    }
    return redologString.toString();
  }
  
  /**
   * Returns list of redo log groups of a thread from a given list
   * @param redologGroupSettingsList
   * @param thread
   * @return
   */
  public static List<RedologGroupSettings> getRedologGroupsInThread(List<RedologGroupSettings> redologGroupSettingsList,int thread) {
    // Keeps the input order of the matching groups and returns an empty list when no group has
    // that thread.
    List<RedologGroupSettings> redologsInThread = new ArrayList<RedologGroupSettings>();
    for(RedologGroupSettings redolog:redologGroupSettingsList) {
      if(redolog.getThread() == thread) {
        redologsInThread.add(redolog);
      }
    }
    return redologsInThread;
  }
  
  /**
   * Maps list of redo log groups to redo threads  
   * @param redologGroupSettingsList - List of redo log groups
   * @return HashMap of Thread number as key and corresponding redo log groups as values
   */
  public static Map<Integer, List<RedologGroupSettings>> mapRedoGroupsToThreads(List<RedologGroupSettings> redologGroupSettingsList) {
    // Lists keep the input order of groups per thread, but as a HashMap the order of the thread
    // keys is not defined.
    HashMap<Integer,List<RedologGroupSettings>> threadsToGroupsMap = new HashMap<Integer, List<RedologGroupSettings>>();
    
    for(RedologGroupSettings redoGroup:redologGroupSettingsList) {
      if(threadsToGroupsMap.containsKey(redoGroup.getThread())) {
        List<RedologGroupSettings> redoGroupList = threadsToGroupsMap.get(redoGroup.getThread());
        redoGroupList.add(redoGroup);
      } else {
        List<RedologGroupSettings> redoGroupList = new ArrayList<RedologGroupSettings>();
        redoGroupList.add(redoGroup);
        threadsToGroupsMap.put(redoGroup.getThread(), redoGroupList);
      }
    }
    return threadsToGroupsMap;
  }
  
  /**
   * Makes sure that undo table spaces in clone datafile settings exist
   * in the database.
   * 
   * @param dbConfigToolSettings
   * @param dbInfo
   * 
   */
  public static void processUndoTablespacesForDuplicate( DBConfigToolSettings dbConfigToolSettings, DBInfo dbInfo) throws StepExecutionException  {

    // Looks up the undo tablespaces of the root container (con_id up to 1). For every UNDO
    // datafile in the clone settings whose tablespace is not among them, compared
    // case-insensitively, it builds one CREATE UNDO TABLESPACE statement per tablespace and runs
    // each one.
    DBConfigSettings dbConfigSettings = dbConfigToolSettings.getDbConfigSettings();
    DBSettings dbSettings = dbConfigSettings.getDbSettings();
    StorageSettings storageSettings = dbSettings.getStorageSettings();
    CloneDatafileSettings cloneDatafileSettings = storageSettings.getCloneDatafileSettings();
    LinkedHashMap<String, StringBuilder> undoTbsToAdd;

    boolean isOMF = dbSettings.isUseOMF();
    
    String [] existingUndoTbs = null;
    
    // A failed query is only warned; existingUndoTbs then stays null and no undo tablespace is
    // created. An empty result also skips creation.
    try{
      existingUndoTbs = dbInfo.executeQuery("SELECT tablespace_name FROM cdb_tablespaces where con_id <= 1 and contents='UNDO' ORDER BY 1");
    }
    catch(AssistantException e){
      logger.log(Level.WARNING,"SQL exception occurred while processing undo tablespaces for the duplicate database.", e);
    }

    if(existingUndoTbs != null && existingUndoTbs.length > 0){
      //undoTbsToAdd map key holds the tablespace name and the value holds the data file specification sql snippet (i.e. appended sql lines)
      undoTbsToAdd = new LinkedHashMap<String, StringBuilder>();

      // The clone datafile settings must be present here; they are read only after the query
      // returned rows.
      for(StorageDataFile datafile: cloneDatafileSettings.getDatafiles()) {

        if( datafile.getStorageFileContentType() == StorageContentType.UNDO){
          boolean createUndo = true;

          for(String existingUndo : existingUndoTbs){
            if(existingUndo.equalsIgnoreCase(datafile.getTablespace())){
              //undo tablespace already exist, no need to create
              createUndo = false;
              break;
            }
          }

          if(createUndo){
            StringBuilder createUndoTbsSql = undoTbsToAdd.get(datafile.getTablespace()); 

            // Datafiles of one tablespace share a builder. Example: two UNDO files for UNDOTBS2
            // give CREATE UNDO TABLESPACE "UNDOTBS2" DATAFILE <clause1>, <clause2>, with EXTENT
            // MANAGEMENT LOCAL appended later.
            if(createUndoTbsSql == null){
              createUndoTbsSql = new StringBuilder("CREATE UNDO TABLESPACE ");
              createUndoTbsSql.append("\"" + datafile.getTablespace()+ "\" DATAFILE ");
            }
            else{
              createUndoTbsSql.append(", ");
            }

            createUndoTbsSql.append(RACConfigHelper.generateUndoDatafileClause(datafile, isOMF));
            // Putting the same key again keeps the tablespace's original position in the
            // LinkedHashMap, so statements run in first-seen order.
            undoTbsToAdd.put(datafile.getTablespace(), createUndoTbsSql);
          }
        }
      }

      if(undoTbsToAdd != null && undoTbsToAdd.size() > 0 ){
        for(Map.Entry<String,StringBuilder> entry: undoTbsToAdd.entrySet()){
          StringBuilder entryValue = entry.getValue();

          if(entryValue != null){
            entryValue.append(" EXTENT MANAGEMENT LOCAL");
            String createUndoSQLStr = entryValue.toString();
            try{    
              logger.log(Level.INFO,"Creating undo for secondary instance: " + entry.getKey());
              // Variable placeholders in file paths are resolved only at execution time, after the
              // whole statement is assembled.
              String createUndoSql = VariableCollectionUtil.getInstance().replaceVariables(createUndoSQLStr);
              logger.log(Level.INFO,"SQL to create undo for secondary instance: " + createUndoSql);
              dbInfo.executeSql(createUndoSql);
            }
            catch(AssistantException e){
              // Each tablespace is created independently; a failure is warned and the next
              // statement still runs.
              logger.log(Level.WARNING,"Exception occurred while creating undo table space for secondary instance",e);                
            }
          }

        }
      }
    }
  }

  /**
   * Generates undo data file clause for use with creating undo.
   * 
   * @param datafile
   * @param isOMF
   * @return
   */
  public static String generateUndoDatafileClause(StorageDataFile datafile, boolean isOMF ){
    // Without OMF the clause names the file and adds REUSE. With OMF the file name is omitted so
    // the database names it. Example, non-OMF with file /u01/undo2.dbf, getValueInKB returning
    // 204800 and autoextend on: " '/u01/undo2.dbf' SIZE 204800K  REUSE  AUTOEXTEND ON MAXSIZE
    // UNLIMITED ".
    StringBuilder undoDatafileClause = new StringBuilder();  

    if(!isOMF){
      undoDatafileClause.append(" '"+ datafile.getFile() +"'");
    }

    undoDatafileClause.append(" SIZE " + datafile.getSize().getValueInKB()+"K ");

    if(!isOMF){
      undoDatafileClause.append(" REUSE ");
    }

    if(datafile.getAutoExtend()){
      undoDatafileClause.append(" AUTOEXTEND ON MAXSIZE UNLIMITED ");
    }

    return undoDatafileClause.toString();
  }

  /**
   * @param dbInfo
   * @param redologGroupsToAdd
   * @param isOMF
   * @param isMultiplexControlRedolog
   */
  public static void createRedologThreads(DBInfo dbInfo,
      List<RedologGroupSettings> redologGroupsToAdd, boolean isOMF,
      boolean isMultiplexControlRedolog) {
    // Groups the given log groups by thread into one ADD LOGFILE statement per thread, then
    // enables that thread as public. Example: groups 5 and 6 on thread 2 give "ALTER DATABASE ADD
    // LOGFILE THREAD 2 GROUP 5<spec>, GROUP 6<spec>" followed by "ALTER DATABASE ENABLE PUBLIC
    // THREAD 2".
    StringBuilder redologThreadSQL; // Holds the final SQL statement.
    
    // LinkedHashMap keeps threads in the order their first group appears, which fixes the order in
    // which statements run.
    LinkedHashMap<Integer, StringBuilder> redoThreadsToAdd = new LinkedHashMap<Integer, StringBuilder>();
    for(RedologGroupSettings redologGroupToProcess: redologGroupsToAdd){
      int redoThread = redologGroupToProcess.getThread();
      String redologGroupID =  redologGroupToProcess.getId();
      
      if(redoThread != 1){
        // Do not add redo threads for the first instance.
        String redologGroupSQL = " GROUP " + redologGroupID;
        // The file-spec clause comes from the group's own SQL generator and differs with the OMF
        // and multiplex flags.
        redologGroupSQL +=  redologGroupToProcess.getSQLGenerator(isOMF, isMultiplexControlRedolog).getFilespecsClause();
        
        redologThreadSQL = redoThreadsToAdd.get(redoThread);
        
        if(redologThreadSQL == null){
          redologThreadSQL = new StringBuilder("ALTER DATABASE ADD LOGFILE THREAD " + redoThread);
        }
        else{
          // If redologThreadSQL is not null, this means that one log group for this instance has already been processed.        
          redologThreadSQL.append(", ");
        }
        
        //append the log group information
        redologThreadSQL.append(redologGroupSQL);
        redoThreadsToAdd.put(redoThread, redologThreadSQL);
      }
    }
    
    for(Map.Entry<Integer,StringBuilder> entry: redoThreadsToAdd.entrySet()){
      StringBuilder entryValue = entry.getValue();
      
      if(entryValue != null){
        String processThreadSQLStr = entryValue.toString();
        try{
          processThreadSQLStr = VariableCollectionUtil.getInstance().replaceVariables(processThreadSQLStr);
          logger.log(Level.INFO,"Processing Redo Threads SQL: " + processThreadSQLStr);
          // Add and enable share one try, so a thread is enabled only after its groups were added.
          // Errors are warned and never propagate, and the next thread still runs.
          dbInfo.executeSql(processThreadSQLStr);
          
          String enableRedoSQL = "ALTER DATABASE ENABLE PUBLIC THREAD "+ entry.getKey();
          logger.log(Level.INFO,"Enable Redo Thread SQL: " + enableRedoSQL);
          dbInfo.executeSql(enableRedoSQL);
        }
        catch(AssistantException e){
          logger.log(Level.WARNING,"Exception occurred while adding redo threads for the secondary instances of the RAC database",e);
        }
      }
    }
  }
  
  /**
   * Creates the initial RAC configuration for the database.
   * 
   * @param targetDBSettings
   * 
   * @throws StepExecutionException
   */
  public static void createInitialRACConfiguration(DBSettings targetDBSettings,boolean isClone, boolean skipEnforcePwdComplexityCheck) throws StepExecutionException {
    // For RAC types it runs, in order: the wallet (Windows policy-managed only), the cluster
    // resource, the password file, disabling the resource, Windows services, and the ASM admin
    // group. Only resource creation and wallet failures stop the step; the later steps just warn.
    if (null != targetDBSettings) {
      DBConfigType dbConfigType = targetDBSettings.getDbConfigType();
      
      // Single-instance databases get no cluster configuration here.
      if (dbConfigType == DBConfigType.SI) {
        // Do nothing
      } else {
        // Is RAC
        RACDBSettings racDBSettings = targetDBSettings.getRacDBSettings();
        if (null != racDBSettings) {
          
          boolean isWindows = PlatformInfo.getInstance().isWindows();
          boolean isPolicyManaged = (targetDBSettings.getDbDeploymentType() == DBDeploymentType.POLICY_MANAGED);
          
          if (isWindows && isPolicyManaged) {
            try {
              // The Oracle Home user password goes into the wallet before the resource is created.
              WalletUtil.createWindowsPwdInWallet(DBCAHome.getInstance().getHome(),
                                                  targetDBSettings.getPassword(PasswordType.ORACLE_HOME_USER_PASSWORD));
            } catch (AssistantException e) {
              logger.log(Level.SEVERE,"Exception saving Oracle Home User credentials in wallet",e);
              throw new StepExecutionException(e.getMessage());
            }
          }
          
          // Throws StepExecutionException when resource creation or its argument lookup fails, so
          // later steps do not run.
          createRACResource(targetDBSettings,isClone);
          PasswordFileHelper.createPasswordFile(targetDBSettings, skipEnforcePwdComplexityCheck, DBCAHome.getInstance().getHome());
          try {
            // The freshly created resource is disabled; a missing or already disabled resource
            // only produces a warning.
            disableDBResource(targetDBSettings.getDBUniqueName());
          } catch (NotExistsException | SoftwareModuleException | AlreadyDisabledException e) {
            logger.log(Level.WARNING, "Exception ocurred while disabling the resource associated to db: " + targetDBSettings.getDBUniqueName());
          }
          
          if (isWindows) {
            try {
              configureWinRegistry(targetDBSettings, DBCAHome.getInstance().getHome());
            } catch (InstanceAccessException e) {
              logger.log(Level.WARNING,"Exception while creating Windows services",e);
            }
          }
          boolean containsASMLocation = DBStorageLocationHelper.getInstance().containsASMLocation(targetDBSettings,true);
          logger.log(Level.INFO,"isWindows: "+ isWindows + " Contains ASM location: " + containsASMLocation);

          // The ASM group script runs only on non-Windows platforms and only when some storage
          // location is on ASM.
          if(!isWindows && containsASMLocation) {
            setASMAdminGID();
          }
        } else {
          logger.log(Level.WARNING,"Unable to load RAC DB Settings. Skipping RAC Configuration.");
        }
      }
    } else {
      logger.log(Level.WARNING,"Unable to load Target DB Settings. Skipping RAC Configuration.");
    }
  }
  
  
  /**
   * Creates initial single instance HA configuration.
   * 
   * @param targetDBSettings
   * @throws StepExecutionException 
   */
  public static void createInitialSIHAConfiguration(DBSettings targetDBSettings, boolean isClone, boolean skipEnforcePwdComplexityCheck) throws StepExecutionException {
    // Same order as the RAC path but without null checks: resource creation and the password file
    // share one try, and their failures become a StepExecutionException. Disabling only warns, and
    // the ASM group script runs only on non-Windows platforms with ASM storage.
    boolean isWindows = PlatformInfo.getInstance().isWindows();
    try {
      createSIHAResource(targetDBSettings,isClone);
      PasswordFileHelper.createPasswordFile(targetDBSettings, skipEnforcePwdComplexityCheck, DBCAHome.getInstance().getHome());
    } catch (NodeException | ClusterUtilException | SoftwareModuleException | AlreadyExistsException | ServerException e) {
      logger.log(Level.SEVERE,"Exception creating SIHA database resource.",e);
      throw new StepExecutionException(e.getMessage());
    }
    boolean containsASMLocation = DBStorageLocationHelper.getInstance().containsASMLocation(targetDBSettings,true);
    
    try {
      disableDBResource(targetDBSettings.getDBUniqueName());
    } catch (NotExistsException | SoftwareModuleException | AlreadyDisabledException e) {
      logger.log(Level.WARNING, "Exception ocurred while disabling the resource associated to db: " + targetDBSettings.getDBUniqueName());
    }
    logger.log(Level.INFO,"isWindows: "+ isWindows + " Contains ASM location: "+ containsASMLocation);
    if (!isWindows && containsASMLocation) {
      setASMAdminGID();
    }
  }
  
  /**
   * Configures the Windows registry for all the nodes of the RAC database
   * wherein the DB is being run from.
   * 
   * @param targetDBSettings {@link DBSettings bean} containing information about the target DB
   * @throws InstanceAccessException 
   */
  public static void configureWinRegistry(DBSettings targetDBSettings, String oracleHome) throws InstanceAccessException {
    // Node names and instance names are index-aligned, so instNames[i] belongs to node i and must
    // be at least as long as the node list. Admin-managed RAC One Node adds two services on every
    // node; example: SID prefix "orcl" on nodes n1 and n2 gives orcl_1 and orcl_2 on both. Other
    // admin-managed databases get one service plus a registry SID per node, and policy-managed
    // ones only on the local node.
    if ((null != targetDBSettings) && 
        (null != targetDBSettings.getRacDBSettings())) {
      List<String> nodeList = targetDBSettings.getRacDBSettings().getRacNodesList();
      String[] nodeNames = new String[nodeList.size()];
      nodeNames = nodeList.toArray(nodeNames);
      
      String[] instNames = targetDBSettings.getRacDBSettings().getInstanceNames();
      // toArray never returns null here, so the length check is what skips an empty node list.
      if (null != nodeNames && nodeNames.length > 0) {
        // Whether the home is shared across the node list decides which manipulator is returned.
        InstanceEntryManipulatorOPS instanceEntryObjOPS = InstanceEntryManagerOPS.getInstanceEntryManipulator(oracleHome, ClusterUtils.isShared(oracleHome, nodeList.toArray(new String[]{})));
        String localNode = CRSInfo.getInstance().getLocalNode();
        String sidPrefix=targetDBSettings.getSid();
        for (int i = 0; i < nodeNames.length; i++) {
          // Create windows service and registry entries on each node
          if (targetDBSettings.getDbDeploymentType() == DBDeploymentType.ADMIN_MANAGED) {
            if (targetDBSettings.getDbConfigType() == DBConfigType.RACONENODE) {
              // For RACONENODE database
              addWindowsEntry(instanceEntryObjOPS, targetDBSettings, sidPrefix + "_1", nodeNames[i]);
              addWindowsEntry(instanceEntryObjOPS, targetDBSettings, sidPrefix + "_2", nodeNames[i]);
            } else { // For Admin Managed Non RACOne Database
              addWindowsEntry(instanceEntryObjOPS, targetDBSettings, instNames[i], nodeNames[i]);
              instanceEntryObjOPS.addSidToRegistry(nodeNames[i], instNames[i]);
            }
          } else { // For policy managed database
            // Create Windows service and registry entries only on the
            // local node. On remote nodes it will be created
            // dynamically on instance creation.
            if (nodeNames[i].equalsIgnoreCase(localNode)) {
              addWindowsEntry(instanceEntryObjOPS, targetDBSettings, instNames[i], nodeNames[i]);
            }
          }
        }
      } else {
        logger.log(Level.INFO,"Invalid node list value, skipping win registry config.");
      }
    } else {
      logger.log(Level.INFO,"Invalid DBSettings bean value, skipping win registry config.");
    }
  }
  
  /** 
   * Adds the Windows Registry entries for the service to be created 
   * 
   * @param instanceEntryObj 
   * @param dbSettings 
   * @param sid 
   * @param node 
   * @throws InstanceAccessException 
   */
  public static void addWindowsEntry(InstanceEntryManipulatorOPS instanceEntryObj, DBSettings dbSettings, String sid, 
                          String node) throws InstanceAccessException {
    // Each service is registered under the database unique name and runs as the Windows service
    // user, with the Oracle Home user password.
    String dbUniqueName = dbSettings.getDBUniqueName();
    String winServiceUserName = dbSettings.getWindowsServiceUserName();
    String winServiceUserPwd = dbSettings.getPassword(PasswordType.ORACLE_HOME_USER_PASSWORD);
    instanceEntryObj.addEntry(dbUniqueName, sid, node, false, winServiceUserName, winServiceUserPwd);
  }
  
  /**
   * Runs the ASM GID script with a single "o=<oracle>" argument; any exception is logged at INFO
   * and ignored, so this step never fails its caller.
   */
  public static void setASMAdminGID() {
    try {
      String[] args = new String[2];
      args[0] = HAUtils.getInstance().getASMGIDScript();
      args[1] = "o=" + DBCAHome.getInstance().getOracle();

      logger.log(Level.INFO, "Executing " + args[0] + " " + args[1]);
      OsUtilsBase.getOsUtils().execProg(args);
    } catch (Exception e) {
      logger.log(Level.INFO, "Ignoring exception when calling getASMGIDScript: " + e.getMessage());
    }
  }
  
  
  /**
   * Disables resource associated to database unique name provided. 
   * 
   * @param dbUniqueName
   * @throws DatabaseException
   * @throws NotExistsException
   * @throws SoftwareModuleException
   * @throws AlreadyDisabledException 
   */
  public static void disableDBResource(String dbUniqueName) throws DatabaseException, NotExistsException, SoftwareModuleException, AlreadyDisabledException {
    // A null or empty unique name only logs a warning and disables nothing.
    if ((null != dbUniqueName) && 
        (!dbUniqueName.isEmpty())) {
      HADatabaseUtils haDBUtils = new HADatabaseUtils(dbUniqueName);
      haDBUtils.disable();
    } else {
      logger.log(Level.WARNING, "Invalid dbUniqueName value, skipping resource disabling associated to such db unique name.");
      
    }
  }
  
  /**
   * Creates the admin managed or policy managed RAC database resource.
   * 
   * @param targetDBSettings
   * @throws StepExecutionException
   */
  private static void createRACResource(DBSettings targetDBSettings,boolean isClone) throws StepExecutionException {

    // Builds the common arguments first, then dispatches on deployment type; deployment types
    // other than admin or policy managed create no resource. A null settings bean or null RAC
    // settings do nothing silently. Cluster exceptions are rethrown as StepExecutionException.
    if (null != targetDBSettings) {
      RACDBSettings racDBSettings = targetDBSettings.getRacDBSettings();
      DBDeploymentType dbDeploymentType = targetDBSettings.getDbDeploymentType();

      if (null != racDBSettings) {

        DatabaseOptionalArgs dbOptionalArgs = getBasicResourceArgs(targetDBSettings,isClone);

        try {
          switch (dbDeploymentType) {

            case ADMIN_MANAGED:

              createAdminManagedResource(targetDBSettings,dbOptionalArgs);
              break;
            case POLICY_MANAGED:

              createPolicyManagedResource(targetDBSettings,dbOptionalArgs);
              break;
            default:
              break;
          }
        } catch (ServerException | NodeException | AlreadyExistsException | SoftwareModuleException | NotExistsException e) {

          logger.log(Level.SEVERE,"Exception creating RAC database resource.",e);
          throw new StepExecutionException(e.getMessage());
        }
      }
    }
  }
  
  /**
   * Retrieves the basic database resource arguments like the ASM disk groups or ACFS paths.
   * 
   * @param targetDBSettings
   * @return
   * @throws StepExecutionException when a variable or a disk group / ACFS lookup fails
   */
  private static DatabaseOptionalArgs getBasicResourceArgs(DBSettings targetDBSettings,boolean isClone) throws StepExecutionException {
    // Returns null only for null settings. The password file path is variable-resolved, while name
    // and domain are set only when non-empty. If either data or FRA is on ASM, disk groups are set
    // and ACFS paths never are; example: data on a file system with FRA on ASM still takes the
    // disk group branch.
    DatabaseOptionalArgs dbOptionalArgs = null;
    
    if(targetDBSettings != null){
      String dbName = targetDBSettings.getDBName();
      String dbDomain = targetDBSettings.getDBDomain();
      
      String pwdFile = targetDBSettings.getPasswordFileLocation();

      VariableCollectionUtil varCollectionUtil = VariableCollectionUtil.getInstance();


      dbOptionalArgs = new DatabaseOptionalArgs();

      // replace token values
      try {
        if( (pwdFile != null) && (!pwdFile.isEmpty())){
          dbOptionalArgs.setPWFile(varCollectionUtil.replaceVariables(pwdFile));
        }
  
        if( (dbName != null) && (!dbName.isEmpty())){
          dbOptionalArgs.setDBName(dbName);
        }

        if( (dbDomain != null) && (!dbDomain.isEmpty())){
          dbOptionalArgs.setDBDomain(dbDomain);
        }

        if((targetDBSettings.getDbFileStorageType() == StorageType.ASM) || targetDBSettings.getFraStorageType() == StorageType.ASM){
          // The disk group list is null when no disk groups were selected, and then nothing is
          // set.
          List<DiskGroup> dgList = getClusterASMDG(DBStorageLocationHelper.getInstance().getSelectedDiskgroups(targetDBSettings,isClone));

          if(dgList != null){
            dbOptionalArgs.setDiskGroupList(dgList);
          }
        }
        else{
          List<String> acfsPathList = DBStorageLocationHelper.getInstance().getSelectedACFSPaths(targetDBSettings,isClone);
          if(acfsPathList != null && !acfsPathList.isEmpty()){
            logger.log(Level.INFO,"Setting the following paths as afcs path: "+Arrays.toString(acfsPathList.toArray()));
            dbOptionalArgs.setACFSPaths(acfsPathList);
          }
        }
      } catch( SoftwareModuleException | AssistantException | NotExistsException ex) {
        logger.log(Level.SEVERE,"Exception getting basic resource arguments ",ex);
        throw new StepExecutionException(ex.getMessage());
      }
    }

    return dbOptionalArgs;
  }
  
  /**
   * Creates the policy managed database resource, creates the server pools
   * if creation is requested as part of a DBConfig call.
   * 
   * @param targetDBSettings
   * @param dbOptionalArgs
   * @throws AlreadyExistsException
   * @throws ServerException
   * @throws NotExistsException
   * @throws SoftwareModuleException
   * @throws StepExecutionException
   */
  private static void createPolicyManagedResource (DBSettings targetDBSettings,DatabaseOptionalArgs dbOptionalArgs) throws AlreadyExistsException,ServerException,NotExistsException, SoftwareModuleException,StepExecutionException {
    // Pools come from one of two sources. With the CREATE option each new pool is created and
    // sorted into parallel query or normal pools, and at least one creation must succeed.
    // Otherwise existing pools are used, and LEAF pools count as parallel query only for RAC One
    // Node. Parallel query pools go into the optional arguments and normal pools host the
    // database; none normal means failure.
    logger.log(Level.INFO, "Start of policy managed resource creation.");
    
    if (null != targetDBSettings) {
      String oracleHome = DBCAHome.getInstance().getHome();
      RACDBSettings racDBSettings = targetDBSettings.getRacDBSettings();
      ServerPoolConfigSettings spConfigSettings = targetDBSettings.getServerPoolConfigSettings();
      boolean isRACONENode = (targetDBSettings.getDbConfigType() == DBConfigType.RACONENODE);
      List<String> normalSPs = new ArrayList<String>();
      List<String> pqSPs = new ArrayList<String>();

      // Without both RAC settings and server pool settings no resource is created and no error is
      // raised.
      if (null != racDBSettings && spConfigSettings != null) {
        HADatabaseUtils haDatabaseUtils =  new HADatabaseUtils(targetDBSettings.getDBUniqueName());
        List<ServerPoolSettings> createdServerPools = new ArrayList<ServerPoolSettings>();
        
        if ((spConfigSettings.getSpOption() == ServerPoolOption.CREATE)) { 
          List<ServerPoolSettings> spToCreate = spConfigSettings.getNewSPSettings();
          if(null != spToCreate && !spToCreate.isEmpty()) {
            for (ServerPoolSettings spSettings : spToCreate) {
              if(spSettings != null) {
                String spName = spSettings.getName();
                try {
                  createServerPool(spSettings);
                  createdServerPools.add(spSettings);
                  if (ServerPoolType.PARALLEL_QUERY == spSettings.getType()) {
                    pqSPs.add(spName);
                  }
                  else {
                    normalSPs.add(spName);
                  }
                } catch (ServerException | AlreadyExistsException e) {
                  // A pool that cannot be created is skipped; the step fails below only if every
                  // pool failed.
                  logger.log(Level.WARNING, "Exception ocurred while creating server pool :" + spName);
                }
              }
            }
          }
          if(createdServerPools.isEmpty()) {
            throw new StepExecutionException("Unable to create server pools for the duplicate database.");
          }
        }
        else { //existing server pool 
          List<ServerPoolSettings> existingSPSettings = spConfigSettings.getExistingSPSettings();
          for (ServerPoolSettings serverPoolSettings : existingSPSettings) {
            ServerPoolCategoryType spCategoryType = serverPoolSettings.getCategory();
            if (ServerPoolCategoryType.LEAF == spCategoryType && isRACONENode) {
               pqSPs.add(serverPoolSettings.getName());
            }
            else {
              normalSPs.add(serverPoolSettings.getName());
            }
          }
        }
        
        /*Add PQ pools*/
        if (!pqSPs.isEmpty()) {
          addPQPoolsAsOptionalArg(pqSPs,dbOptionalArgs);
        }
        
        /*Create Database Resource*/
        
        if (normalSPs.isEmpty()) {
          throw new StepExecutionException("No server pools available to create the database service.");
        }
        else if (isRACONENode) {
          logger.log(Level.INFO, "Creating policy managed service for sp : " + normalSPs.get(0) + "on RACONE Node config.");
          // RAC One Node uses only the first normal pool.
          haDatabaseUtils.create(oracleHome, dbOptionalArgs, normalSPs.get(0), DatabaseType.RACOneNode);
          String racONENodeServiceName = racDBSettings.getRacOneNodeServiceName();
          if ((racONENodeServiceName == null) || (racONENodeServiceName.isEmpty())){
            // Example: database name "orcl" with no service name configured gives service
            // "orclsrv".
            racONENodeServiceName = targetDBSettings.getDBName() + "srv";
            logger.log(Level.WARNING, "Invalid service name value, fallbacking to default service name: " +  racONENodeServiceName);
          }
          logger.log(Level.INFO, "Creating RACONE Node service name : " + racONENodeServiceName);
          haDatabaseUtils.createService(racONENodeServiceName);
          
        }
        else {
          String[] normalSPArray = normalSPs.toArray(new String[normalSPs.size()]);
          logger.log(Level.INFO, "Creating policy managed service for sps : " + Arrays.toString(normalSPArray));
          // Non-RAC-One-Node databases are created across all normal pools at once.
          haDatabaseUtils.create(oracleHome, dbOptionalArgs, normalSPArray, true);
        }
      }
    }
  }
  
  /**
   * Adds PQ pools as optional argument for database resource creation
   *   
   * @param pqSPs
   * @param dbOptionalArgs
   */
  private static void addPQPoolsAsOptionalArg (List<String> pqSPs,DatabaseOptionalArgs dbOptionalArgs) {
    // Pools that cannot be looked up are skipped with a warning. The PQ list is set only if at
    // least one lookup succeeded, and a failure to set it is only warned.
    if (null!= pqSPs && !pqSPs.isEmpty() && dbOptionalArgs != null) {
      List<ServerGroup> pqList = new ArrayList<ServerGroup>();
      for (String spName : pqSPs) {
        if (null != spName && !spName.isEmpty()) {
          logger.log(Level.INFO,"Adding PQ Pool : " + spName);
          try {
            ServerGroup pqPool = HAUtils.getInstance().getServerGroup(spName);
            pqList.add(pqPool);
          }
         catch(ServerException |NotExistsException e) {
           logger.log(Level.WARNING, "Exception occurred while retrieving server group: " + spName);
         }
        }
      }
      
      if (!pqList.isEmpty()) {
        try {
          dbOptionalArgs.setPQPools(pqList);
        } catch (DatabaseException e) {
          logger.log(Level.WARNING, "Exception occured while setting pq pool as optional argument.");
        }
      }
    } else {
      logger.log(Level.INFO, "Invalid PQ server pool or dbOptionalArgs, skipping pq set.");
    }
  }
 
  /**
   * Creates server pool with all required attributes.  
   * 
   * @param spSettings
   * @throws ServerException 
   * @throws AlreadyExistsException 
   */
  private static void createServerPool (ServerPoolSettings spSettings) throws ServerException, AlreadyExistsException {
    // Parallel query pools are created with the RIM category; other pools use a plain server
    // group. Both calls pass 0 and the pool's cardinality, and their exceptions propagate to
    // createPolicyManagedResource, which skips that pool.
    if (spSettings != null) {
      HAUtils haUtils = HAUtils.getInstance();
      ServerPoolCategoryType spCategory = spSettings.getCategory();
      int spCardinality = spSettings.getCardinality();
      String spName = spSettings.getName();
      ServerPoolType spType = spSettings.getType();
      
      logger.log(Level.INFO, "Creating serverpool name : " + spName + " cardinality: " + spCardinality + " category:" + spCategory.toString() +" type: " +spType.toString());
      if (spType == ServerPoolType.PARALLEL_QUERY) {
        haUtils.createServerGroupWithCategory(true, spName, 0, spCardinality, 0, HAUtils.RIM_CATEGORY);
      }
      else {
        haUtils.createServerGroup(spName, 0, spCardinality, true);
      }
    } else {
      logger.log(Level.INFO, "Invalid ServerPoolSettings value, skipping serverpool creation.");
    }
  }
  
  /**
   * Creates the admin managed database resource.
   * 
   * @param targetDBSettings
   * @param dbOptionalArgs
   * @throws ServerException
   * @throws NodeException
   * @throws AlreadyExistsException
   * @throws SoftwareModuleException
   */
  private static void createAdminManagedResource (DBSettings targetDBSettings,DatabaseOptionalArgs dbOptionalArgs) throws ServerException,NodeException, AlreadyExistsException, SoftwareModuleException{
    // Needs non-null settings, arguments, RAC settings and a non-empty node list; otherwise
    // nothing is created and nothing is thrown. For ordinary RAC a server group named after the
    // unique name is created once and hosts the database. RAC One Node skips the group and instead
    // needs a SID.
    logger.log(Level.INFO, "Start of admin managed resource creation.");
    
    if ((targetDBSettings != null) && (dbOptionalArgs != null)) {
      RACDBSettings racDBSettings = targetDBSettings.getRacDBSettings();
      DBConfigType dbConfigType = targetDBSettings.getDbConfigType();
      boolean isRACONENode = (dbConfigType == DBConfigType.RACONENODE);
      String dbUniqueName = targetDBSettings.getDBUniqueName();
      String oracleHome = DBCAHome.getInstance().getHome();
      
      if(racDBSettings != null){
        List<String> nodeNames = racDBSettings.getRacNodesList();
        String [] instanceNames = racDBSettings.getInstanceNames();

        if( (nodeNames != null) && (!nodeNames.isEmpty()) ){
          String [] nodeNamesArray = nodeNames.toArray(new String[nodeNames.size()]);

          HAUtils haUtils = HAUtils.getInstance();
          HADatabaseUtils haDatabaseUtils =  new HADatabaseUtils(dbUniqueName);


          /*Create server pool  only if needs to be created*/
          Server[] servers = haUtils.getServerArray(nodeNamesArray);
          // The group is created only when missing, so a rerun reuses an existing server group of
          // the same name.
          if (!isRACONENode && !haUtils.isServerGroupExist(dbUniqueName)) {
            logger.log(Level.INFO,"Creating Legacy type server group for db: " + dbUniqueName);
            haUtils.createLegacyTypeServerGroup(dbUniqueName, 0, -1, 1, null, servers, true);
          }


          if (isRACONENode) {// In case of RAC One Node
            String sid = targetDBSettings.getSid();
            // An empty or null SID silently leaves a RAC One Node database unregistered.
            if(sid != null && !sid.isEmpty()) {
              logger.log(Level.INFO,"setting " + sid + " as Instance name in DBOptionalArguments.");
              dbOptionalArgs.setInstanceName(sid);
              logger.log(Level.INFO,"creating RAC One Node db");
              haDatabaseUtils.create(oracleHome, dbOptionalArgs, nodeNamesArray, DatabaseType.RACOneNode);
            }
          } else if (instanceNames != null && (instanceNames.length > 0)) {
            // Instances are paired with nodes through getNodeMap before the resource is created
            // under the single server group.
            Map instanceNodeMap = haUtils.getNodeMap(instanceNames, nodeNamesArray);
            dbOptionalArgs.setInstanceNodeMap(instanceNodeMap);
            logger.log(Level.INFO,"Creating admin managed database resource");
            String[] servGroupNames =  new String[1];
            servGroupNames[0] = dbUniqueName;
            haDatabaseUtils.create(oracleHome, dbOptionalArgs, servGroupNames, true);
          } else {
            logger.log(Level.WARNING, "Invalid value for instance name array.");
          }
        }
      }
    }
  }
  
  /**
   * Creates a single instance high availability database resource.
   * @param targetDBSettings
   * @param isClone
   * @throws ServerException
   * @throws AlreadyExistsException
   * @throws SoftwareModuleException
   * @throws ClusterUtilException
   * @throws NodeException
   * @throws StepExecutionException
   */
  public static void createSIHAResource(DBSettings targetDBSettings, boolean isClone) throws ServerException,AlreadyExistsException, SoftwareModuleException, ClusterUtilException, NodeException, StepExecutionException {

    // The settings must be non-null because the unique name is read straight away. The cluster
    // management database is registered through createMgmtDB. Any other database gets its SID as
    // instance name and TNS_ADMIN from the environment, and is hosted on a server pool named after
    // its unique name, created on the local node when needed.
    String dbUniqueName = targetDBSettings.getDBUniqueName();
    
    DatabaseOptionalArgs dbOptionalArgs = getBasicResourceArgs(targetDBSettings,isClone);
    HAUtils haUtils = HAUtils.getInstance();
    HADatabaseUtils haDBUtils = new HADatabaseUtils(dbUniqueName);

    if (!HADatabaseUtils.isGridMgmtDB(dbUniqueName)) {
      /*SiHA case*/
      /*Set Env*/
      HashMap<String,String> envMap = new HashMap<String,String>();
      // TNS_ADMIN is forwarded only when set and non-empty; otherwise the create call gets an
      // empty environment map.
      String tnsadmin = System.getenv("TNS_ADMIN");
      if(tnsadmin != null && (!tnsadmin.isEmpty()) ){
        // Setting TNS_ADMIN value for the HADatabaseUtils.create() call
        envMap.put("TNS_ADMIN", tnsadmin);
      }
      
      /*Set Instance Name in DBOptionalArguments*/
      dbOptionalArgs.setInstanceName(targetDBSettings.getSid());

      /*Pick Server group name*/
      String serverPoolName = dbUniqueName;
      boolean isForceServerPoolCreation = false;
      if(targetDBSettings.getServerPoolConfigSettings() != null){
        // Without server pool settings, forced creation stays false.
        isForceServerPoolCreation = targetDBSettings.getServerPoolConfigSettings().isForciblyCreateSP();
      }
      /*Create server pool if required*/
      if(!haUtils.isLocalOnly() && !haUtils.isServerGroupExist(serverPoolName)){
        logger.log(Level.INFO, "Creating server pool : " + dbUniqueName);

        String[] nodeNames = new String[1];
        nodeNames[0] = haUtils.getLocalNode();
        Server[] servers = haUtils.getServerArray(nodeNames);

        haUtils.createLegacyTypeServerGroup(serverPoolName, 1, 1, 1,
                                            null, servers, isForceServerPoolCreation);
        logger.log(Level.INFO, "Server pool created");
      }

      logger.log(Level.INFO, "Creating database registry with HA Service");
      String[] servGroupNames =  new String[1];
      servGroupNames[0] = serverPoolName;
      haDBUtils.create(DBCAHome.getInstance().getHome(),
                       dbOptionalArgs, servGroupNames, false,
                       envMap);
    } else {
      logger.log(Level.INFO, "Creating MGMTDB registry with HA Service");
      haDBUtils.createMgmtDB(dbOptionalArgs);
    }
    logger.log(Level.INFO, "Database successfully registered with HA service");
  }
 
  /**
   * Takes a list of ASM disk groups and converts them to Disk groups from <code>cluster</code>.
   * 
   * @param asmDGs
   * @return
   * @throws SoftwareModuleException
   * @throws NotExistsException
   */
  public static List<DiskGroup> getClusterASMDG(List<String> asmDGs) throws
    SoftwareModuleException, NotExistsException {

    List<DiskGroup> dgList = null;

    // Returns null for a null or empty name list, which callers must check.
    if((asmDGs != null)&& (! asmDGs.isEmpty())){
      logger.log(Level.INFO,"ASM dg to be transformed into cluster dg type : " + Arrays.toString(asmDGs.toArray()));
      HAASMUtils utils = new HAASMUtils(null);
      // The cluster's disk groups of the given names replace the null that dgList was
      // initialised to.
      dgList = utils.getDiskGroups(asmDGs);
    }
    else{
      logger.log(Level.INFO,"Invalid DG list, skipping, asm.cluster.DiskGroup retrieval.");
    }

    return dgList;
  }
  
}
