/*
 * Prepares the shared DBCA settings beans for renaming a database during a flow step. initialize
 * fills in missing settings. It defaults the configuration type to SI, prompts for passwords that
 * are still blank and derives a SID. It also refreshes the RAC node list and points the datafile
 * and FRA locations at folders suffixed with the DB unique name. It records the source database's
 * FRA location and rewrites control file, audit and RAC parameters. transition reads back the
 * datafile location initialize stored, completes the SID, listener, storage location and memory
 * defaults, and always returns Route.SUCCESS. All state lives in the DBConfigToolSettings bean
 * from the FlowContext and in singleton helpers.
 */
package oracle.assistants.dbca.action;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.base.util.VariableCollectionUtil;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.EMConfigSettings;
import oracle.assistants.common.bean.MemorySettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.bean.storage.CloneDatafileSettings;
import oracle.assistants.common.bean.storage.StorageSettings;
import oracle.assistants.common.util.DBIdentificationHelper;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.assistants.dbca.bean.TemplateSettings;
import oracle.assistants.dbca.util.DBCAHome;
import oracle.assistants.dbca.util.DBCAPasswordsHelper;
import oracle.assistants.dbca.util.PrepareRACBeansHelper;
import oracle.assistants.dbca.util.SourceDBInfoHelper;
import oracle.assistants.dbca.util.template.TemplateDetailsConstructor;
import oracle.assistants.dbca.util.template.TemplateTag;
import oracle.install.commons.flow.DefaultAction;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.Route;

public class RenameDatabaseAction extends DefaultAction {
    
    private static Logger logger = Logger.getLogger(RenameDatabaseAction.class.getName());
    
    @Override
    public void initialize(FlowContext flowContext) {
        DBConfigToolSettings dbConfigToolSettings = flowContext.getBean(DBConfigToolSettings.class);
        DBConfigSettings dbConfigSettings = dbConfigToolSettings.getDbConfigSettings();
        DBSettings dbSettings = dbConfigSettings.getDbSettings();
        
        InitParamCollection initParamCollection = dbSettings.getInitParamCollection();
        EMConfigSettings emConfigSettings = dbConfigToolSettings.getEmConfigSettings();
        
        // Passwords and the DB unique name are read once here, before any prompt runs, so the
        // blank checks below test these snapshots rather than values a prompt may store meanwhile.
        String sysPasswd = dbSettings.getPassword(PasswordType.SYS_PASSWORD);
        String systemPasswd = dbSettings.getPassword(PasswordType.SYSTEM_PASSWORD);
        String pdbAdminPasswd = dbSettings.getPassword(PasswordType.PDB_ADMIN_PASSWORD);
        String dbsnmpPasswd = dbSettings.getPassword(PasswordType.DBSNMP_PASSWORD);
        String dbName = dbSettings.getDBUniqueName();
        
        // DBConfigTypeAction runs first so the type read next reflects its result; a null type
        // still falls back to SI and is written back so later actions see it.
        new DBConfigTypeAction().initialize(flowContext);
        DBConfigType dbConfigType = dbSettings.getDbConfigType();
        
        if (dbConfigType == null) {
            dbConfigType = DBConfigType.SI;
            dbSettings.setDbConfigType(dbConfigType);
        }
        // We need to check if password is already existing or not.
        if (sysPasswd == null || sysPasswd.isEmpty()) {
            DBCAPasswordsHelper.checkAndPromptSysPassword(dbConfigToolSettings);
        }
        
        if (systemPasswd == null || systemPasswd.isEmpty()) {
            DBCAPasswordsHelper.checkAndPromptSystemPassword(dbConfigToolSettings);
        }
        
        // Only need to check dbsnmp password if we will use Cloud Control
        if (emConfigSettings.isRegisterEMCloudControl() && (dbsnmpPasswd == null || dbsnmpPasswd.isEmpty())) {
            DBCAPasswordsHelper.checkAndPromptDBSNMPPassword(dbConfigToolSettings);
        }
        
        // Derive the SID from the global database name when it is not set.
        if ((dbSettings.getSid() == null || dbSettings.getSid().isEmpty()) && dbSettings.getGdbName() != null){
            // The SID is computed with the configuration type settled above and also stored in the
            // shared variable collection under SID.
            String sid = DBIdentificationHelper.getInstance().getSIDFromGDB(dbSettings.getGdbName(), dbConfigType);
            dbSettings.setSid(sid);
            VariableCollectionUtil.getInstance().setVariable("SID", sid);
        }
        
        // After the null default above, every type other than SI takes the cluster path, here and
        // again further down.
        boolean isRAC = (dbConfigType != DBConfigType.SI);

        if (isRAC) {
            // getting the node operation for list of nodes as well as all other components
            new NodeUpdateAction().execute(flowContext);
            // NodeUpdateAction may leave the node list empty; only then are node names taken from
            // DBCAHome, and a null or empty array leaves the list untouched.
            List<String> nodeList = dbSettings.getRacDBSettings().getRacNodesList();
            if (nodeList == null || nodeList.isEmpty()) {
                String[] racNodesList = DBCAHome.getInstance().getNodeNames();
                if (racNodesList != null && racNodesList.length > 0) {
                    dbSettings.getRacDBSettings().setRacNodesList((Arrays.asList(racNodesList)));
                }
            }
        }
        new DBConfigTypeAction().updateHARegistrationProperty(flowContext);
        StorageSettings storageSettings = dbSettings.getStorageSettings();
        CloneDatafileSettings cloneDBSettings = storageSettings.getCloneDatafileSettings();
        boolean isCDB = cloneDBSettings.isCdb();
        boolean isOMF = dbSettings.isUseOMF();
        // Stays false when there is no init parameter collection; this flag is passed to the
        // control file parameter update below.
        boolean isMultiplexControlRedologs = false;
        if (dbSettings.getInitParamCollection() != null)
            isMultiplexControlRedologs =
                    DBStorageLocationHelper.getInstance().isMultiplexControlRedologs(dbSettings.getInitParamCollection());
        
        // Source database name, used only to rebuild the old FRA path below.
        String oldDBName = cloneDBSettings.getSourceDBName();
        
        dbSettings.setCDB(isCDB);
        
        // The PDB admin password is prompted for only for a CDB with more than one PDB settings
        // entry; with exactly one entry, or for a non-CDB, a blank password causes no prompt.
        if (isCDB && dbSettings.getPdbSettings() != null && dbSettings.getPdbSettings().size() > 1 &&
            (pdbAdminPasswd == null || pdbAdminPasswd.isEmpty())) {
            DBCAPasswordsHelper.checkAndPromptPDBAdminPassword(dbConfigToolSettings);
        }

        String dbFileLocation = dbSettings.getDbFileLocation();
        if (dbFileLocation == null || dbFileLocation.isEmpty()) {
            dbFileLocation = DBStorageLocationHelper.getDefaultDBStorage();
        }

        // The user-given or default location gets the DB unique name appended, so the renamed
        // database writes into its own folder; transition later reads this value back as the
        // oradata location.
        dbFileLocation = DBStorageLocationHelper.getInstance().appendDBUniqueName(dbFileLocation, dbName);
        logger.info("Setting dbfile location to: " + dbFileLocation);
        dbSettings.setDbFileLocation(dbFileLocation);
        
        if (dbSettings.isConfigFRA()) {
            String newFRALoc = dbSettings.getFraLocation();
            if (newFRALoc == null || newFRALoc.isEmpty()) {
                newFRALoc = DBStorageLocationHelper.getDefaultFraStorage();
            }
            // Same rule as the datafile location: fall back to the default when blank, then append
            // the new DB unique name.
            newFRALoc = DBStorageLocationHelper.getInstance().appendDBUniqueName(newFRALoc, dbName);
            dbSettings.setFraLocation(newFRALoc);
            logger.info("Setting FRA location to: " + newFRALoc);
            // setting the old FRA location in the helper to access it later
            try {
                TemplateSettings tmplSettings =
                    dbConfigSettings.getTemplateConfigSettings().getSelectedTemplateSettings();
                TemplateTag templateTag = new TemplateDetailsConstructor().getTemplateTag(tmplSettings);
                List<TemplateTag.InitParamTag> initParamTags = templateTag.getInitParamTags();
                // Stays empty when the selected template has no db_recovery_file_dest init
                // parameter; the name match ignores case and the first match wins.
                String oldFRALoc = "";
                if (initParamTags != null && !initParamTags.isEmpty()) {
                    for (Iterator<TemplateTag.InitParamTag> iterator = initParamTags.iterator(); iterator.hasNext();) {
                        TemplateTag.InitParamTag param = iterator.next();
                        if (param != null && param.getName() != null &&
                            param.getName().equalsIgnoreCase("db_recovery_file_dest")) {
                            oldFRALoc = param.getValue();
                            break;
                        }
                    }
                }
                
                // Suffixed with the source database name rather than the new one, so it names the
                // folder that held the source database's recovery files.
                oldFRALoc = DBStorageLocationHelper.getInstance().appendDBUniqueName(oldFRALoc, oldDBName);
                logger.info("Old fra location is set to: " + oldFRALoc);
                SourceDBInfoHelper.getInstance().setSourceDBFRALocation(oldFRALoc);

            } catch (AssistantException e) {
                // A template failure only logs a warning; the rename continues and the source FRA
                // location is not recorded.
                logger.log(Level.WARNING, "Error retrieving old FRA location " + e);
            }
        }
        // Storage options are updated only after the datafile and FRA paths are final, then the
        // control file parameters that depend on the OMF and multiplexing flags.
        new DBStorageOptionsAction().updateDBStorageOptions(dbConfigSettings);
        new DBStorageOptionsAction().updateControlFilesInitParam(isOMF, isMultiplexControlRedologs, initParamCollection);
        new FastRecoveryAreaAction().updateControlFileAttribute(dbConfigToolSettings);
        
        // audit_file_dest is set to the default path derived from the current DBCA home.
        initParamCollection.setInitParam("audit_file_dest",
                                         DBStorageLocationHelper.getDefaultAuditFileDestPath(DBCAHome.getInstance().getHome()));
        
        // Same condition as isRAC; a failed RAC configuration update is only logged and does not
        // stop the undo and redo update that follows.
        if (dbConfigType != DBConfigType.SI) {
            try {
                DBIdentificationAction.updateRACConfiguration(dbSettings);
            } catch (AssistantException e) {
                logger.log(Level.WARNING, "Exception occurred while updating RAC configuration.");
            }
            
            // Update the undo tablespace and redo logs based on node number
            PrepareRACBeansHelper.getInstance().updateRACUndoRedoConfiguration(dbConfigSettings);
        }
    }

    
    /**
     * Runs per-step completion work: it fills the SID if still blank, updates listeners and
     * storage locations, and applies memory defaults before allowing the flow to proceed.
     */
    @Override
    public Route transition(FlowContext flowContext) {
       DBConfigToolSettings dbConfigToolSettings = flowContext.getBean(DBConfigToolSettings.class);
       DBConfigSettings dbConfigSettings = dbConfigToolSettings.getDbConfigSettings();
       DBSettings dbSettings = dbConfigSettings.getDbSettings();
       MemorySettings memorySettings = dbSettings.getMemorySettings();
       
       DBConfigType dbConfigType = dbSettings.getDbConfigType();
       String dbName = dbSettings.getDBUniqueName();
       String sid = dbSettings.getSid();
       // Unlike initialize, which derives the SID from the global database name, this fallback
       // derives it from the DB unique name.
       if (sid == null || sid.isEmpty()){
           sid = DBIdentificationHelper.getInstance().getSIDFromGDB(dbName, dbConfigType);
           dbSettings.setSid(sid);
           VariableCollectionUtil.getInstance().setVariable("SID", sid);
       }
       // The listener selection is updated before listener configuration runs on the same settings
       // bean.
       new NetworkConfigAction().updateListenersToRegister(dbConfigToolSettings);
       new PostListenerConfigAction().configureListeners(dbConfigToolSettings);
       StorageSettings storageSettings = dbSettings.getStorageSettings();
       CloneDatafileSettings cloneDataFileSettings = storageSettings.getCloneDatafileSettings();
       boolean isCDB = cloneDataFileSettings.isCdb();
       String oradataLoc = dbSettings.getDbFileLocation();
       String redoLogFileLocation = dbConfigToolSettings.getDbConfigSettings().getDbSettings().getRedoLogFileLocation();
       // Storage locations are recomputed from the oradata location set in initialize and the redo
       // log location, with the CDB flag taken from the clone datafile settings.
       DBStorageLocationHelper.getInstance().updateStorageLocationForStorageSettings(dbSettings, oradataLoc, 
                                                                                     redoLogFileLocation, true, isCDB);
       logger.info("Doing the defaults for memory parameters");
       new ConfigurationParamsAction().updateMemorySettings(memorySettings, dbConfigSettings);
       logger.info("Done with the defaults for memory parameters");
       return Route.SUCCESS;
    }
}
