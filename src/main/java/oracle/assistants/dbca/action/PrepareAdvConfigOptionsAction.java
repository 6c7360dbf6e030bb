/*
 * Fills in the database settings bean for the advanced configuration step of a flow, then chooses
 * the next page. execute reads the tool settings and config settings beans from the flow context.
 * For database creation it sets undo tablespaces, temporary tablespace allocation, redo log
 * groups, local tablespaces, FRA size, rebuilt init parameters and PDB user tablespaces. For
 * adding an instance it builds an undo tablespace and redo groups from the new instance's
 * instance_number and thread parameters, and either path may then add a transportable sample
 * schema datafile. Errors go through adviceValidationMessage, and transition then routes to
 * DBCREATIONOPTION for creation or SUMMARY otherwise.
 */
package oracle.assistants.dbca.action;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.base.bean.Size;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.DBOptionSettings;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.InstanceMgmtSettings;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.enums.BooleanType;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.DBFileLocationType;
import oracle.assistants.common.bean.enums.DBOptionType;
import oracle.assistants.common.bean.enums.InstanceMgmtType;
import oracle.assistants.common.bean.enums.SizeUnitType;
import oracle.assistants.common.bean.enums.StorageContentType;
import oracle.assistants.common.bean.storage.RedologGroupSettings;
import oracle.assistants.common.bean.storage.StorageDataFile;
import oracle.assistants.common.bean.storage.TablespaceSettings;
import oracle.assistants.common.util.AssistantConstants;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.assistants.common.util.StorageSettingsHelper;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.assistants.dbca.bean.PDBConfigSettings;
import oracle.assistants.dbca.bean.TemplateConfigSettings;
import oracle.assistants.dbca.bean.TemplateSettings;
import oracle.assistants.dbca.bean.enums.DBOperationType;
import oracle.assistants.dbca.resource.DBCAErrorCode;
import oracle.assistants.dbca.util.DBCAConstants;
import oracle.assistants.dbca.util.DBCAHome;
import oracle.assistants.dbca.util.DBCAInitParamHelper;
import oracle.assistants.dbca.util.StorageCustomizationHelper;
import oracle.install.commons.flow.DefaultAction;
import oracle.install.commons.flow.FlowContext;
import oracle.install.commons.flow.FlowControl;
import oracle.install.commons.flow.Route;
import oracle.install.commons.flow.validation.ValidationStatusMessage;
import oracle.install.commons.util.exception.Advice;
import oracle.install.commons.util.exception.ExceptionManager;

public class PrepareAdvConfigOptionsAction extends DefaultAction {
    /**
     * Built once at class load from the literal {ORACLE_HOME} token, the platform file separator
     * and a constant file name; nothing in this class replaces the token, so it stays as literal
     * text in the value.
     */
    public static String PDB_SAMPLE_SCHEMA_METADATA_LOCATION =
        "{ORACLE_HOME}" + File.separator + AssistantConstants.PDB_SAMPLE_SCHEMA_METADATA_FILE;
    public static String PDB_SAMPLE_SCHEMA_BACKUP_FILE_LOCATION =
        "{ORACLE_HOME}" + File.separator + AssistantConstants.PDB_SAMPLE_SCHEMA_BACKUP_FILE;

    /**
     * Size in MB given to the single sample schema datafile that createTransportableTablespace
     * builds.
     */
    private static final int DEFAULT_DATAFILE_SIZE = 130;
    private Logger logger = Logger.getLogger(PrepareAdvConfigOptionsAction.class.getName());

    public PrepareAdvConfigOptionsAction() {
    }

    /**
     * Both DBConfigToolSettings and DBConfigSettings must already be registered as beans in the
     * flow context, since their getters are used without null checks. The operation type picks
     * which storage preparation runs, and every path then reaches the sample schema check at the
     * end.
     */
    public void execute(FlowContext flowContext) {
        DBConfigToolSettings dbConfigToolSettings =
            flowContext.getBean(DBConfigToolSettings.class);
        DBConfigSettings dbConfigSettings = flowContext.getBean(DBConfigSettings.class);
        DBSettings dbSettings = dbConfigSettings.getDbSettings();
        DBOperationType dbOperationType = dbConfigToolSettings.getDBOperationType();
        
        if(dbOperationType == DBOperationType.CREATE_DB) {
            createDBConfiguration(flowContext, dbConfigSettings);
        }
        else if(dbOperationType == DBOperationType.MANAGE_INSTANCE) {
            InstanceMgmtSettings instanceMgmtSettings = dbConfigSettings.getInstanceMgmtSettings();
            // Only ADD_INSTANCE changes storage here; any other instance management type reaches
            // the sample schema step without touching undo or redo settings.
            if(instanceMgmtSettings.getInstanceMgmtType() == InstanceMgmtType.ADD_INSTANCE) {
                // Both parameters are looked up under the new instance's name, so values set only
                // for other instances are not found.
                InitParamSettings instanceNumberParam =
                    dbSettings.getInitParamCollection().getInitParam("instance_number", instanceMgmtSettings.getInstanceName());
                InitParamSettings threadNumberParam =
                    dbSettings.getInitParamCollection().getInitParam("thread", instanceMgmtSettings.getInstanceName());
                // The instance number is checked first, so when both parameters are missing only
                // the instance-number error is reported, and neither error branch touches storage.
                if(instanceNumberParam == null ||
                    instanceNumberParam.getValue() == null ||
                    instanceNumberParam.getValue().isEmpty()) {
                    adviceValidationMessage(new ValidationStatusMessage(DBCAErrorCode.INSTANCE_NUMBER_NOT_UPDATED_ERR),
                                            flowContext);
                }
                else if(threadNumberParam == null || threadNumberParam.getValue() == null ||
                    threadNumberParam.getValue().isEmpty()) {
                    adviceValidationMessage(new ValidationStatusMessage(DBCAErrorCode.THREAD_NUMBER_NOT_UPDATED_ERR),
                                            flowContext);
                }
                else {
                    // A non-numeric value raises NumberFormatException here, outside the try
                    // block, so it leaves execute instead of going through
                    // adviceValidationMessage.
                    int instanceNumber = Integer.valueOf(instanceNumberParam.getValue());
                    int threadNumber = Integer.valueOf(threadNumberParam.getValue());
                    try {
                        // The undo tablespace list must be updated before
                        // setNewUndoTableSpaceInitParam, which looks for an undo tablespace that
                        // does not exist yet and points this instance's undo_tablespace at it.
                        StorageCustomizationHelper.updateUndoTablespaceForAddInstance(dbConfigSettings,
                                                                                      instanceNumber);
                        setNewUndoTableSpaceInitParam(dbConfigSettings);
                        List<RedologGroupSettings> redoLogGroupList =
                            StorageCustomizationHelper.constructRedologGroupsForAddInstance(dbConfigSettings,
                                                                                            instanceNumber,
                                                                                            threadNumber);
                        // The built list replaces the storage's whole redo group list rather than
                        // being appended to it.
                        dbSettings.getStorageSettings().setRedologGroupSettings(redoLogGroupList);
                    }
                    catch(AssistantException e) {
                        // A failure in any of the three steps skips the ones after it in the try
                        // block; if the advice is CONTINUE, execute still goes on to the sample
                        // schema check.
                        adviceValidationMessage(new ValidationStatusMessage(e), flowContext);
                    }
                }
            }
        }
        
        // Runs for every operation type, not only CREATE_DB and MANAGE_INSTANCE. As in
        // createDBConfiguration, a missing option map means no option.
        DBOptionSettings sampleSchemaOption = dbSettings.getDbOptionMap() == null ? null :
                dbSettings.getDbOptionMap().get(DBOptionType.SAMPLE_SCHEMA);
        // An option that is present but disabled adds nothing.
        if (sampleSchemaOption != null &&
                sampleSchemaOption.isEnableOption()) {
            createTransportableTablespace(dbConfigSettings);
        }
    }
    
    /**
     * Errors from the undo update and from the init parameter rebuild are reported through
     * adviceValidationMessage, but the method keeps running its later steps either way.
     */
    protected void createDBConfiguration(FlowContext flowContext,
                                         DBConfigSettings dbConfigSettings){
        DBSettings dbSettings = dbConfigSettings.getDbSettings();
        try {
            // On failure the error is reported and the tablespace, redo, FRA and PDB steps below
            // still run.
            StorageCustomizationHelper.updateUndotablespaceForCreateDB(dbConfigSettings);
        }
        catch (AssistantException e) {
            adviceValidationMessage(new ValidationStatusMessage(e), flowContext);
        }
        List<TablespaceSettings> allTablespaces = dbSettings.getStorageSettings().getTablespaceSettings();
        if (allTablespaces != null) {
            for (Iterator<TablespaceSettings> iterator = allTablespaces.iterator();
                 iterator.hasNext(); ) {
                TablespaceSettings tablespace = iterator.next();
                // Only temporary tablespaces are changed; an allocation value of -1 is handled the
                // same as no allocation and gets the 1 MB uniform default, while any other value
                // is kept.
                if (tablespace.isTemporary()) {
                    if (tablespace.getUnitAllocation() == null ||
                        tablespace.getUnitAllocation().getValue() == -1) {
                        // default uniform allocation size = 1M
                        Size defaultUniformAllocationSize = new Size(1, SizeUnitType.MB);
                        tablespace.setUnitAllocation(defaultUniformAllocationSize);
                    }
                }
            }
        }
        // Redo groups are built after the temporary tablespace pass and replace any list already
        // in the storage settings.
        List<RedologGroupSettings> redoLogGroupList =
            StorageCustomizationHelper.constructRedologGroupsForCreateDB(dbConfigSettings);
        dbSettings.getStorageSettings().setRedologGroupSettings(redoLogGroupList);
        /**
         * Updating all the tablespace settings to local
         */
        TemplateSettings selectedTemplate = dbConfigSettings.getTemplateConfigSettings().getSelectedTemplateSettings();
        // Applies only to configurations other than SI built from a template that is not a clone;
        // with no selected template this step is skipped.
        if (dbSettings.getDbConfigType() != DBConfigType.SI &&
            (selectedTemplate != null && !selectedTemplate.isClone())) {
            List<TablespaceSettings> tableSpaces = dbSettings.getStorageSettings().getTablespaceSettings();
            if (tableSpaces != null && !tableSpaces.isEmpty()) {
                for (TablespaceSettings tablespace : tableSpaces) {
                    tablespace.setLocal(true);
                }
            }
        }
        
        // The FRA size is recomputed when FRA is enabled and the size is missing, not positive in
        // MB, or equal in MB to the default constant. For example, a size left at the default is
        // replaced, while a different positive size the user entered is kept.
        if (dbSettings.isConfigFRA() &&
            (dbSettings.getFRAFileSize() == null || dbSettings.getFRAFileSize().getValueInMB() <= 0 ||
             dbSettings.getFRAFileSize().getValueInMB() ==
             DBCAConstants.DEFAULT_FRA_SIZE_VALUE.getValueInMB())) {
            TemplateConfigSettings templateConfigSettings = dbConfigSettings.getTemplateConfigSettings();
            TemplateSettings templateSettings = templateConfigSettings.getSelectedTemplateSettings();
            Size requiredFRASize = StorageCustomizationHelper.getRequiredFRASize(dbConfigSettings,
                                                                                 templateSettings.isClone());
            // When the helper returns null, the FRA size set before is left as it is.
            if (requiredFRASize != null) {
                dbSettings.setFRAFileSize(requiredFRASize);
            }
        }
        try {
            // Runs after the storage and FRA updates above, so the rebuild receives the settings
            // as modified; the result replaces the whole init parameter map.
            Map<String, List<InitParamSettings>> initParams =
                DBCAInitParamHelper.reconstructInitParams(dbConfigSettings);
            dbSettings.getInitParamCollection().setInitParams(initParams);
        }
        catch (AssistantException e) {
            adviceValidationMessage(new ValidationStatusMessage(e), flowContext);
        }

        // PDB user tablespaces are built only when a CDB is created from a template that is not
        // itself a CDB template.
        if(dbConfigSettings.isCreateCDB() == BooleanType.TRUE &&
           !selectedTemplate.isCDBTemplate()){
            PDBConfigSettings pdbConfigSettings = dbConfigSettings.getPDBConfigSettings();

            Map<DBOptionType, DBOptionSettings> dbOptionMap = dbSettings.getDbOptionMap();

            DBOptionSettings sampleSchemaSettings=null;

            sampleSchemaSettings = dbOptionMap != null ?
                                       dbOptionMap.get(DBOptionType.SAMPLE_SCHEMA) : null;

            boolean sampleSchemaSelected = sampleSchemaSettings != null ? sampleSchemaSettings.isEnableOption() : false;

            if (pdbConfigSettings.isCreatePDB()) {
                List<PDBSettings> pdbSettingsList = dbSettings.getPdbSettings();
                if(null != pdbSettingsList) {
                    for (PDBSettings pdbSettings : pdbSettingsList) {
                        // The seed PDB is skipped, whatever the case of its name.
                        if(!pdbSettings.getPdbName().equalsIgnoreCase("PDB$SEED")){
                            // The location is computed again for each PDB from the database
                            // datafile location, then the PDB name is appended to give that PDB's
                            // own directory.
                            String datafileLocation = getDatafileLocation(dbConfigSettings);
                            String pdbDatafileLocation =
                                    DBStorageLocationHelper.getInstance().appendPDBName(datafileLocation,
                                    pdbSettings.getPdbName(), false);
                            logger.log(Level.INFO, "PDBName:" + pdbSettings.getPdbName() + " PDBDatafile location constructed is:" + pdbDatafileLocation);
                            // construct the default pdb user tablespace
                            if(pdbConfigSettings.isCreateDefaultUserTablespace()){
                            // The user tablespace is placed in the PDB-specific location built
                            // above.
                            StorageCustomizationHelper.createPDBUserTablespace(pdbSettings,
                                pdbDatafileLocation);
                            } else {
                                logger.log(Level.INFO, "Skipping creation of default PDB User Tablespace.");
                            }
                        }
                    }
                }
            }
        }

        // Unlike the block above, this runs for any CDB creation regardless of template kind; a
        // custom PDB datafile location is applied only when it is set and not empty.
        if(dbConfigSettings.isCreateCDB() == BooleanType.TRUE){
            PDBConfigSettings pdbConfigSettings = dbConfigSettings.getPDBConfigSettings();
            if (pdbConfigSettings != null && pdbConfigSettings.isCreatePDB()) {
                String pdbCustomDatafileLocation =
                    pdbConfigSettings.getPdbCustomDatafileLocation();
                if(pdbCustomDatafileLocation!=null &&
                !pdbCustomDatafileLocation.isEmpty()){
                    DBStorageLocationHelper.processPdbCustomDatafileLocation(dbSettings,
                        pdbCustomDatafileLocation);
                }
            }
        }
    }

    /**
     * Adds one datafile named example01.dbf in the datafile location, sized DEFAULT_DATAFILE_SIZE
     * MB with autoextend off and bound to the sample schema option's tablespace id. It does this
     * only when the selected template is a clone and the home reports the sample schema datafile
     * as transportable, and the new one-element list replaces any transportable datafiles already
     * set.
     */
    private void createTransportableTablespace(DBConfigSettings dbConfigSettings){
      DBOptionSettings sampleSchemaOption =
          dbConfigSettings.getDbSettings().getDbOptionMap().get(DBOptionType.SAMPLE_SCHEMA);
      TemplateSettings selectedTemplateSettings =
          dbConfigSettings.getTemplateConfigSettings().getSelectedTemplateSettings();
      if (selectedTemplateSettings.isClone() &&
          DBStorageLocationHelper.getInstance().isSampleSchemaDatafileTransportable(DBCAHome.getInstance().getHome())) {
          List<StorageDataFile> transportableDatafiles = new ArrayList<StorageDataFile>();
          StorageDataFile dataFile = new StorageDataFile();
          dataFile.setId("-1");
          String dbFileLocation = getDatafileLocation(dbConfigSettings);
          dataFile.setFile(dbFileLocation + File.separator + "example01.dbf");
          dataFile.setTablespace(sampleSchemaOption.getTablespaceId());
          dataFile.setStorageFileContentType(StorageContentType.PERMANENT);
          dataFile.setSize(new Size(DEFAULT_DATAFILE_SIZE, SizeUnitType.MB));
          dataFile.setAutoExtend(false);
          dataFile.setBlockSize(new Size(0, SizeUnitType.MB));
          transportableDatafiles.add(dataFile);
          dbConfigSettings.getDbSettings()
                          .getStorageSettings()
                          .setTransportableDataFiles(transportableDatafiles);
      }
    }
    
    /**
     * Starts from the database file location with the DB unique name appended. When files come
     * from the template, that value is discarded and replaced by the template's system datafile
     * location, which also depends on whether the template is a clone.
     */
    private String getDatafileLocation(DBConfigSettings dbConfigSettings) {
        DBSettings dbSettings = dbConfigSettings.getDbSettings();
        String dbFileLocation = dbSettings.getDbFileLocation();
        dbFileLocation =
            DBStorageLocationHelper.getInstance().appendDBUniqueName(dbFileLocation,
                                                                     dbSettings.getDBUniqueName());
        if (DBFileLocationType.DB_FILES_FROM_TEMPLATE == dbConfigSettings.getDbFileLocationType()) {
            TemplateSettings selectedTemplateSettings =
                dbConfigSettings.getTemplateConfigSettings().getSelectedTemplateSettings();
            dbFileLocation =
                    StorageSettingsHelper.getSystemDatafileLocation(dbSettings.getStorageSettings(),
                                                                    selectedTemplateSettings.isClone());
        }
        return dbFileLocation;
    }

    //For add instance, if a new undotablespace with instancename is created then we need to update the
    //undo_tablespace_param with the newly added undo_tablespacename.
    private void setNewUndoTableSpaceInitParam(DBConfigSettings dbConfigSettings){

        List<TablespaceSettings> tablespaceSettingsList =
            dbConfigSettings.getDbSettings().getStorageSettings().getTablespaceSettings();
        InitParamCollection initParamCollection =
            dbConfigSettings.getDbSettings().getInitParamCollection();
        // Every undo tablespace not yet in the database sets undo_tablespace for its own instance
        // name to its id; tablespaces that already exist, or are not undo, are left out.
        for(TablespaceSettings tablespaceSettings : tablespaceSettingsList){
            if(!tablespaceSettings.isTablespaceExist() && tablespaceSettings.isUndo()){
                initParamCollection.setInitParam("undo_tablespace", tablespaceSettings.getInstanceName(),
                                                 tablespaceSettings.getId());
                logger.log(Level.INFO, "Init parameter " + tablespaceSettings.getInstanceName() + ".undo_tablespace=" +
                           tablespaceSettings.getId());
            }
        }
    }

    /**
     * Only CREATE_DB leads to DBCREATIONOPTION; MANAGE_INSTANCE and every other operation type
     * lead to SUMMARY.
     */
    @Override
    public Route transition(FlowContext flowContext) {
        DBConfigToolSettings dbConfigToolSettings =
            flowContext.getBean(DBConfigToolSettings.class);
        DBOperationType dbOperationType = dbConfigToolSettings.getDBOperationType();
        if(dbOperationType == DBOperationType.CREATE_DB)
            return new Route("DBCREATIONOPTION");
        else if(dbOperationType == DBOperationType.MANAGE_INSTANCE)
            return new Route("SUMMARY");
        return new Route("SUMMARY");
    }

    /**
     * Asks the exception manager for advice on the given message and stops
     * the flow unless the advice is {@link Advice#CONTINUE}.
     */
    private void adviceValidationMessage(ValidationStatusMessage e, FlowContext flowContext) {
        // Any advice other than CONTINUE asks the flow to stop; without a flow control only a
        // warning is logged, and the caller goes on either way, since this method returns
        // normally.
        Advice advice = ExceptionManager.advise(e);
        if (advice != Advice.CONTINUE) {
            FlowControl flowControl = flowContext.getFlowControl();
            if (flowControl != null) {
                flowControl.stop();
            } else {
                logger.log(Level.WARNING, "flow control object is null on state UpgradeOption");
            }                
        }
    }
}
