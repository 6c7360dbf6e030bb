/*
 * Copies the settings read for a silent database creation run onto the Host object and the
 * attribute objects it exposes. The one-argument mapBeans fetches the Host singleton and hands off
 * to the two-argument form. That form first runs CommonBeanMapper and adds transportable
 * datafiles. It then maps the selected template, the single instance, RAC or RAC One Node type,
 * admin- or policy-managed server pools, passwords, EM and CVU options, storage and init
 * parameters, and finally script and template-generation output. Several values are written twice,
 * so the order of steps decides which one stays; the template name is one example.
 */
package oracle.assistants.dbca.driver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.base.util.AssistantLogHandler;
import oracle.assistants.common.base.util.VariableCollectionUtil;
import oracle.assistants.common.bean.ArchiveModeParamSettings;
import oracle.assistants.common.bean.DBOptionSettings;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.EMConfigSettings;
import oracle.assistants.common.bean.OLSDBOptionSettings;
import oracle.assistants.common.bean.RACDBSettings;
import oracle.assistants.common.bean.ServerPoolSettings;
import oracle.assistants.common.bean.enums.ArchiveLogModeType;
import oracle.assistants.common.bean.enums.BooleanType;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.DBDeploymentType;
import oracle.assistants.common.bean.enums.DBOptionType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.bean.enums.ServerPoolCategoryType;
import oracle.assistants.common.bean.enums.ServerPoolOption;
import oracle.assistants.common.bean.enums.ServerPoolType;
import oracle.assistants.common.bean.enums.StorageType;
import oracle.assistants.common.bean.storage.StorageDataFile;
import oracle.assistants.common.bean.storage.StorageSettings;
import oracle.assistants.common.lib.PlatformInfo;
import oracle.assistants.common.lib.WindowsSecurityInfo;
import oracle.assistants.common.lib.crs.CRSInfo;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.assistants.dbca.bean.ConfigPreferenceSettings;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.assistants.dbca.bean.TemplateConfigSettings;
import oracle.assistants.dbca.bean.TemplateSettings;
import oracle.assistants.dbca.util.DBCAHome;
import oracle.install.commons.util.exception.ExceptionManager;
import oracle.sysman.assistants.dbca.backend.Host;
import oracle.sysman.assistants.util.ClusterDatabaseUtils;
import oracle.sysman.assistants.util.ClusterUtils;
import oracle.sysman.assistants.util.NetAPIException;
import oracle.sysman.assistants.util.NetworkUtils;
import oracle.sysman.assistants.util.asm.ASMUtils;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.CommonOPSAttributes;
import oracle.sysman.assistants.util.attributes.InitParamAttributes;
import oracle.sysman.assistants.util.em.ManagementOptionBean;
import oracle.sysman.assistants.util.hasi.Serverpool;
import oracle.sysman.assistants.util.storage.CloneDataFileAttributes;

/**
 * This class is responsible for mapping the parameter passed from silent mode to target
 * internally used beans for DB creation in silent mode.
 * 
 */
public class DBCreationBeanMapper implements BeanMapper
{

  /*
   * (non-Javadoc)
   * @see oracle.assistants.dbca.driver.BeanMapper#mapBeans(oracle.assistants.dbca.bean.
   * DBConfigToolSettings)
   */
  @Override
  public void mapBeans(final DBConfigToolSettings dbConfigToolSettings)
  {

    // Uses the Host returned by Host.getInstance(), so every mapped value lands on that shared
    // object rather than on a new one.
    Host host = Host.getInstance();

    mapBeans(dbConfigToolSettings, host);
  }


  /**
   * Maps the internal static host class attributes with user supplied during silent runs
   * 
   * @param dbConfigToolSettings DBConfigToolSettings object populated from responseFile.
   * @param host Host object
   */
  public void mapBeans(final DBConfigToolSettings dbConfigToolSettings, Host host)
  {

    Logger logger = Logger.getLogger(DBCreationBeanMapper.class.getName());
    host.setContextOperation(0);
    host.setLogFileName((AssistantLogHandler.getTraceFile()).toString());
    String oracleHome = DBCAHome.getInstance().getHome();
    CommonAttributes commonAttributes;

    // Fetch the internal static access object to store data from the silent attributes.

    commonAttributes = host.getCommonAttributes();
    DBConfigSettings dbConfigSettings = dbConfigToolSettings.getDbConfigSettings();
    DBSettings dbSettings = dbConfigSettings.getDbSettings();
    ConfigPreferenceSettings configPrefSettings =
      dbConfigToolSettings.getDbConfigSettings().getConfigPreferenceSettings();

    // Map Common Settings
    CommonBeanMapper commonBeanMapper = new CommonBeanMapper();
    // Common settings are mapped before anything else here, so any Host or CommonAttributes value
    // set both there and below ends up as set below.
    commonBeanMapper.mapBeans(dbConfigToolSettings, host);

    TemplateConfigSettings templateConfigSettings = dbConfigSettings.getTemplateConfigSettings();

    TemplateSettings selectedTemplate = templateConfigSettings.getSelectedTemplateSettings();

    // Map Transportable Datafile attributes, if any
    mapTransportableDatafileClone(dbConfigToolSettings, host);

    // Clone templates use the clone mode, all others the custom creation mode
    if (dbConfigSettings.isCreateDB())
    {
      // A mode is only chosen when a database is to be created; otherwise the Host modes are left
      // as they were.
      if (selectedTemplate.isClone())
      {
        host.setModes(128);
      }
      else
      {
        host.setModes(1);
      }
    }

    // Set Selected template for the templateManager used in create database operation.

    File selectedTmpltFile = new File(selectedTemplate.getPath());
    // The template manager gets the folder of the template file with a separator appended, plus
    // the bare name derived below; for example, path /t/General_Purpose.dbc gives location /t/ and
    // name "General Purpose".
    host.getTemplateManager()
        .setDefaultTemplateLocation(selectedTmpltFile.getParent() + File.separator);
    String templateName = selectedTmpltFile.getName();
    if (templateName.indexOf('.') != -1)
    {
      // Everything from the first dot on is cut, not just the extension: My.v2.dbc becomes My.
      templateName = templateName.substring(0, templateName.indexOf('.'));
    }
    // Underscores become spaces, and "_" has no special meaning in the pattern, so General_Purpose
    // reads General Purpose.
    templateName = templateName.replaceAll("_", " ");
    host.getTemplateManager().setCurrentTemplate(templateName, selectedTemplate.isClone());
    // Set whether the template is CDB template.
    host.getTemplateManager().setTemplateAsCDB(selectedTemplate.isCDBTemplate());
    
    host.getTemplateManager().setOnlineBackupTemplate(selectedTemplate.isOnlineBackupTemplate());
    // TODO - Check if two variables should exist
    host.setTemplateName(selectedTemplate.getName());
    // Name and description here come from the selected template; the template-creation block at
    // the end overwrites both when a template is also being created.
    host.setTemplateDesc(selectedTemplate.getDescription());

    // Multi node DB configuration options
    // 0 : single instance database
    // 1 : Oracle RAC database
    // 2 : Oracle RAC One node

    boolean isRAC = false;
    // Maps the configuration type to the Host code 0, 1 or 2 listed above and marks both RAC kinds
    // as RAC; a type outside these cases leaves isRAC false and the Host code untouched.
    switch (dbSettings.getDbConfigType())
    {
    case SI:
      isRAC = false;
      host.setDataBaseConfType(0);
      break;
    case RAC:
      isRAC = true;
      host.setDataBaseConfType(1);
      break;
    case RACONENODE:
      isRAC = true;
      host.setDataBaseConfType(2);
      break;
    }

    // The RAC flag is kept on both Host and CommonAttributes so the two agree.
    host.setOPS(isRAC);
    commonAttributes.setOPS(isRAC);

    // Set the local node name from CRSInfo and the SID prefix
    CRSInfo crsInfo = CRSInfo.getInstance();
    CommonOPSAttributes opsAttributes = commonAttributes.getOPSAttributes();
    // Local node and SID prefix are only filled for RAC and RAC One Node, and the SID itself
    // serves as the prefix.
    if (isRAC)
    {
      opsAttributes.setLocalNodeName(crsInfo.getLocalNode());
      opsAttributes.setSidPrefix(dbSettings.getSid());
    }

    // Admin Managed -- 0 , Policy Manged -- 1
    boolean isPolicyManaged = DBDeploymentType.POLICY_MANAGED == dbSettings.getDbDeploymentType();
    // Admin-managed (0) is the default and switches to policy-managed (1) only for POLICY_MANAGED;
    // the same flag later picks the server pool branch and the DB-centric setting.
    host.setPolicyType(0);
    if (isPolicyManaged)
    {
      host.setPolicyType(1);
    }

    commonAttributes.setDiskGroupTemplateMappings(dbSettings.getDiskGroupTemplateMappings());

    // TODO - Should have been set by the properties file? Or setIsServiceSelectedValue?
    // Cred related details should eventually be populated in a credentials bean

    host.setCredUser(dbSettings.getSysDBAUserName());
    host.setCredPw(dbSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD));

    // Network API Utility
    try
    {
      // A NetAPIException while building NetworkUtils for the Oracle home is caught here and
      // handed to ExceptionManager.report, so Host gets no network utility from this call.
      host.setNetworkUtil(new NetworkUtils(oracleHome));
    }
    catch (NetAPIException e)
    {
      ExceptionManager.report(e);
    }

    // Database options
    // TODO - Do we want to hardcode such types , or create a forEach method in database
    // beanutils?

    if (null != dbSettings.getDbOptionMap())
    {
      // Label security settings are looked up under the OMS key. The instanceof test guards the
      // cast, and the LBACSYS password is only stored when one was given.
      DBOptionSettings olsdbOptionSettings = dbSettings.getDbOptionMap().get(DBOptionType.OMS);
      if (null != olsdbOptionSettings && olsdbOptionSettings instanceof OLSDBOptionSettings)
      {

        host.setConfigureOLSOID(((OLSDBOptionSettings) olsdbOptionSettings).isConfigureWithOID());
        if (null != dbSettings.getPassword(PasswordType.LBACSYS_PASSWORD))
          commonAttributes.setPassword("LBACSYS",
            dbSettings.getPassword(PasswordType.LBACSYS_PASSWORD));
      }
    }

    // Container Database Options
    // CDB specific settings
    boolean isCreateCDB = dbConfigSettings.isCreateCDB() == BooleanType.TRUE;

    // Only an explicit BooleanType.TRUE makes a container database; FALSE or an unset value both
    // give a non-CDB, and the same flag drives database consolidation.
    commonAttributes.setIsCDB(isCreateCDB);

    // TODO - Need to change the method name. Used to create PDB from seed PDB or not
    commonAttributes.setEnableDBConsolidation(isCreateCDB);

    commonAttributes.setUseLocalUndo(dbConfigSettings.getPDBConfigSettings().isUseLocalUndo());

    // set the password for sysDBAUser explicitly
    if (null != dbSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD))
    {
      // The SYSDBA password is stored before the SYS entry is decided below, which that block
      // relies on.
      commonAttributes.setPassword(CommonAttributes.SYSDBA_USER_NAME,
        dbSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD));
    }

    // SYS Password
    if (null != dbSettings.getPassword(PasswordType.SYS_PASSWORD))
    {
      // When no SYS password is given, the SYS entry is cleared, unless the SYSDBA user's
      // password set above already stands in it.
      commonAttributes.setPassword("SYS", dbSettings.getPassword(PasswordType.SYS_PASSWORD));
    } else if (null == dbSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD))
      commonAttributes.setPassword("SYS","");

    // SYSTEM Password
    if (null != dbSettings.getPassword(PasswordType.SYSTEM_PASSWORD))
    {
      // SYSTEM always gets an entry: the given password, or an empty string when none was
      // supplied.
      commonAttributes.setPassword("SYSTEM", dbSettings.getPassword(PasswordType.SYSTEM_PASSWORD));
    } else
      commonAttributes.setPassword("SYSTEM",""); 

    host.setOFAInTemplate(true);

    PlatformInfo platformInfo = PlatformInfo.getInstance();
    WindowsSecurityInfo securityInfo = WindowsSecurityInfo.getInstance();
    // The service user check only runs on Windows and can be skipped by preference; elsewhere
    // neither service name nor service password is set here.
    if (platformInfo.isWindows() && !configPrefSettings.isSkipWindowsUserPasswordCheck())
    {
      try
      {
        // When a service user password is required, the user name is always set, but the password
        // only if the response supplied one; an AssistantException from this block is reported
        // rather than propagated.
        if (securityInfo.isServiceUserPasswordRequired(oracleHome))
        {
          if (null != dbSettings.getPassword(PasswordType.ORACLE_HOME_USER_PASSWORD))
          {
            commonAttributes.setOsServicePassword(dbSettings.getPassword(PasswordType.ORACLE_HOME_USER_PASSWORD));
          }
          commonAttributes.setOsServiceUserName(dbSettings.getWindowsServiceUserName());
        }
      } catch (AssistantException e)
      {
        ExceptionManager.report(e);
      }
    }

    // Whether HA is running, as reported by CRSInfo
    host.setIsHARunning(crsInfo.isHARunning());

    // DS Registration
    commonBeanMapper.mapDSRegistration(dbConfigToolSettings);

    // Sample Schema related options
    // As in the block above, a missing option map means no option.
    DBOptionSettings sampleSchemaSettings = dbSettings.getDbOptionMap() == null ? null :
      dbSettings.getDbOptionMap().get(DBOptionType.SAMPLE_SCHEMA);
    // Sample schema state is only touched when the option exists; otherwise Host keeps its
    // previous value.
    if (sampleSchemaSettings != null)
    {
      host.setNeedSampleSchema(sampleSchemaSettings.isEnableOption());
    }

    // For Cloud Configuration, populate the cloud credentials
    EMConfigSettings emConfigSettings = dbConfigToolSettings.getEmConfigSettings();
    // The OMS port becomes a string by concatenation, so 4903 becomes "4903"; EM and ASMSNMP
    // passwords are passed as the settings hold them.
    ManagementOptionBean cloudRegBean =
      new ManagementOptionBean(emConfigSettings.getOmsHost(), emConfigSettings.getOmsPort() + "",
        emConfigSettings.getEmAdminUserName(),
        dbSettings.getPassword(PasswordType.EM_PASSWORD));
    cloudRegBean.setAsmSnmpPassword(dbSettings.getPassword(PasswordType.ASMSNMP_PASSWORD));
    host.setManagementOptionBean(cloudRegBean);
    // EM central mode is on when either registering with or deregistering from Cloud Control is
    // requested.
    commonAttributes.setEMCentralMode(emConfigSettings.isRegisterEMCloudControl()
        || emConfigSettings.isDeRegisterEMCloudControl());

    // EM Express Configuration
    if (emConfigSettings.isConfigureEMDBExpress() != null)
    {
      // An unset DB Express choice leaves the current selection alone; TRUE selects it and any
      // other value clears it.
      if (emConfigSettings.isConfigureEMDBExpress() == BooleanType.TRUE)
      {
        commonAttributes.setDBExpressConfigSelected(true);
      }
      else
      {
        commonAttributes.setDBExpressConfigSelected(false);
      }
    }

    // CVU status is true only for an explicit TRUE, so an unset value turns it off.
    if (dbConfigToolSettings.isRunCvuCheckPeriodically() == BooleanType.TRUE)
      commonAttributes.setCVUCheckStatus(true);
    else
      commonAttributes.setCVUCheckStatus(false);
    // A DBSNMP entry is only written when periodic CVU checks or Cloud Control registration are
    // requested, with an empty string when no DBSNMP password is given.
    if (dbConfigToolSettings.isRunCvuCheckPeriodically() == BooleanType.TRUE
        || dbConfigToolSettings.getEmConfigSettings().isRegisterEMCloudControl())
    {
      if (null != dbSettings.getPassword(PasswordType.DBSNMP_PASSWORD))
        commonAttributes.setPassword(CommonAttributes.DBSNMP_USER_NAME,
          dbSettings.getPassword(PasswordType.DBSNMP_PASSWORD));
      else
        commonAttributes.setPassword(CommonAttributes.DBSNMP_USER_NAME,"");
    }

    // Only a positive port is kept, as text: 5500 becomes "5500", while 0 or a negative value
    // stores null.
    commonAttributes.setEmExpressPort(emConfigSettings.getEMDBExpressPort() > 0 ? emConfigSettings
        .getEMDBExpressPort() + "" : null);
    commonAttributes.setEMExpressPortAsGlobalPort(emConfigSettings.isEmExpressPortAsGlobalPort());

    // Storage type: ASM -- 1, file system -- 0
    boolean isASM = StorageType.ASM == dbSettings.getDbFileStorageType();
    host.setStorageType(isASM ? 1 : 0);
    commonAttributes.setEnableDBConsolidation(isCreateCDB);

    if (isASM)
    {
      ASMUtils utils = ASMUtils.getASMUtils();
      // Set the current disk group name from the database file location
      try
      {
        // The disk group name is taken from the database file location; if that fails, a warning
        // is logged and the ASM utility keeps its current disk group.
        utils.setCurrentDiskGroupName(DBStorageLocationHelper.getDiskGroupNameFromLocWithPrefix(dbSettings.getDbFileLocation()));
      } catch (AssistantException e)
      {
        logger.log(Level.WARNING, e.getLocalizedMessage(), e);
      }
    }

    // Init.ora Parameters
    InitParamAttributes initParamAttributes = host.getInitParamAttributes();
    initParamAttributes.setCharacterSet(dbSettings.getCharacterSettings().getCharacterSet());
    initParamAttributes.setNationalCharacterSet(dbSettings.getCharacterSettings()
        .getNationalCharacterSet());
    // Automatic undo management is switched on for every run here.
    initParamAttributes.setUndoManagement(true);

    initParamAttributes.setArchiveMode(dbSettings.getEnableArchive());
    // Auto archive is only decided when archiving is enabled and archive parameters exist. It is
    // true for AUTO log mode and false for any other mode; without parameters it keeps its earlier
    // value.
    if (dbSettings.getEnableArchive())
    {
      ArchiveModeParamSettings archiveModeParameters = dbConfigToolSettings.getDbConfigSettings()
          .getDbSettings().getArchiveModeParameters();
      if (null != archiveModeParameters)
        initParamAttributes.setAutoArchive(ArchiveLogModeType.AUTO == archiveModeParameters
            .getArchiveLogMode());
    }

    // config Manager related options
    host.setHARegistrationRequired(dbConfigSettings.isHaRegistrationRequired());

    if (DBConfigType.RACONENODE == dbSettings.getDbConfigType())
    {
      opsAttributes.setRACOneServiceName(dbSettings.getRacDBSettings().getRacOneNodeServiceName());
    }

    // The config context gets the same 0, 1 or 2 code chosen in the switch above, and DB-centric
    // is the opposite of policy-managed.
    host.getConfigContext().setConfigType(host.getDataBaseConfType());
    host.setIsDBCentric(!isPolicyManaged);

    // Admin-managed RAC uses the single server group Generic. The chosen nodes go to both
    // CommonOPSAttributes and Host, and forced server pool creation is set only when a node list
    // is given. With no nodes, an empty array is stored rather than null.
    if (isRAC && !isPolicyManaged)
    {
      opsAttributes.setServerGroupNames(new String[]
      {
        "Generic"
      });
      host.setServerGroupOperation(1);
      RACDBSettings racConfigSettings = dbSettings.getRacDBSettings();
      List<String> selectedNodeList = racConfigSettings.getRacNodesList();
      if (null != selectedNodeList && !selectedNodeList.isEmpty())
      {
        opsAttributes.setNodeNames(selectedNodeList.toArray(new String[0]));
        host.setNodeNames(selectedNodeList.toArray(new String[0]));
        opsAttributes.setInstanceNames(racConfigSettings.getInstanceNames());
        if ((racConfigSettings.getInstanceNames() != null)
            && (racConfigSettings.getInstanceNames().length > 0))
        {
          // The first configured instance name becomes the local instance; for example, instances
          // db1 and db2 give db1.
          opsAttributes.setLocalInstanceName(racConfigSettings.getInstanceNames()[0]);
        }
        commonAttributes.setServerPoolCreationForced(true);
      }
      else
      {
        opsAttributes.setNodeNames(new String[0]);
      }
      // Cluster database utilities are keyed by the database unique name and are built whether or
      // not nodes were given.
      opsAttributes.setClustdbUtils(new ClusterDatabaseUtils(dbSettings.getDBUniqueName(),
        ClusterUtils.getInstance()));
    }
    else if (isPolicyManaged)
    {
      // Existing pools are split by category: LEAF pools become parallel query pools, and all
      // others become server group names. For example, A (LEAF) and B give PQ [A] and groups [B].
      if (ServerPoolOption.USE_EXISTING == dbSettings.getServerPoolConfigSettings().getSpOption())
      {
        // To use existing server pool
        host.setServerGroupOperation(2);
        List<ServerPoolSettings> existingSPSettings =
          dbSettings.getServerPoolConfigSettings().getExistingSPSettings();
        List<String> normalSPs = new ArrayList<String>();
        List<String> pqSPs = new ArrayList<String>();
        for (ServerPoolSettings serverPoolSettings : existingSPSettings)
        {
          ServerPoolCategoryType spCategoryType = serverPoolSettings.getCategory();
          if (ServerPoolCategoryType.LEAF == spCategoryType)
          {
            pqSPs.add(serverPoolSettings.getName());
          }
          else
          {
            normalSPs.add(serverPoolSettings.getName());
          }
        }

        // PQ pools start empty and are only filled for databases other than RAC One Node that have
        // at least one LEAF pool.
        opsAttributes.setPQPools(new String[0]);
        // if its not one node and its Parallel Query server pool
        if (DBConfigType.RACONENODE != dbSettings.getDbConfigType() && !pqSPs.isEmpty())
        {
          opsAttributes.setPQPools(pqSPs.toArray(new String[0]));
        }
        opsAttributes.setServerGroupNames(normalSPs.toArray(new String[0]));
      }
      else
      {
        // When user opts for new server pool
        host.setServerGroupOperation(0);
        // Each new pool is queued for creation, but each PARALLEL_QUERY entry replaces the PQ pool
        // array and each NORMAL entry replaces the server group name and cardinality. For example,
        // N1 with 2 then N2 with 3 gives groups [N2], cardinality 3 and two pools to create.
        List<ServerPoolSettings> newSPSettings =
          dbSettings.getServerPoolConfigSettings().getNewSPSettings();
        List<Serverpool> serverPools = new ArrayList<Serverpool>();
        // Stays 0 when no NORMAL pool is listed or newSPSettings is null.
        int cardinality = 0;
        if (newSPSettings != null)
        {
          for (ServerPoolSettings serverPoolSettings : newSPSettings)
          {
            String serverGroupName = serverPoolSettings.getName();
            ServerPoolType spType = serverPoolSettings.getType();
            if (ServerPoolType.PARALLEL_QUERY == spType)
            {
              opsAttributes.setPQPools(new String[]
              {
                serverGroupName
              });
              Serverpool pqSP =
                new Serverpool(serverGroupName, serverPoolSettings.getCardinality());
              pqSP.setType(3);
              serverPools.add(pqSP);
            }
            else if (ServerPoolType.NORMAL == spType)
            {
              opsAttributes.setServerGroupNames(new String[]
              {
                serverGroupName
              });
              cardinality = serverPoolSettings.getCardinality();
              serverPools.add(new Serverpool(serverGroupName, cardinality));
            }
          }
        }

        // Forced creation and the pool list are set even when newSPSettings is null, in which case
        // the list is empty.
        commonAttributes.setServerPoolCreationForced(true);
        opsAttributes.setServerpoolsToCreate(serverPools);
        opsAttributes.setCardinality(cardinality);
      }
      // Policy-managed single-instance databases skip this. For RAC kinds, the node list, all
      // instance names and the first instance as local instance are copied.
      if (dbSettings.getDbConfigType() != DBConfigType.SI)
      {
        // As in the admin-managed branch, no node list gives an empty array.
        opsAttributes.setNodeNames(dbSettings.getRacDBSettings().getRacNodesList() == null ? new String[0] :
            dbSettings.getRacDBSettings().getRacNodesList().toArray(new String[0]));
        opsAttributes.setInstanceNames(dbSettings.getRacDBSettings().getInstanceNames());
        RACDBSettings racConfigSettings = dbSettings.getRacDBSettings();
        if ((racConfigSettings.getInstanceNames() != null)
            && (racConfigSettings.getInstanceNames().length > 0))
        {
          opsAttributes.setLocalInstanceName(racConfigSettings.getInstanceNames()[0]);
        }
      }
    }

    // Outside RAC, with HA registration, the forced server pool flag comes straight from the
    // response settings, replacing any value set above.
    if (!isRAC && dbConfigSettings.isHaRegistrationRequired()
        && dbSettings.getServerPoolConfigSettings() != null)
    {
      commonAttributes.setServerPoolCreationForced(dbSettings.getServerPoolConfigSettings()
          .isForciblyCreateSP());
    }

    // Store scripts related settings

    if (dbConfigSettings.isGenerateScript())
    {
      // isGenerateScript() is true inside this block, so mode 2 is always switched on here.
      host.setMode(2, dbConfigSettings.isGenerateScript());

      String generateScriptLocation = null;

      try
      {
        // Variables in the script location are expanded; if expansion fails, the raw location is
        // used and a warning is logged.
        generateScriptLocation =
          VariableCollectionUtil.getInstance().replaceVariables(
            dbConfigSettings.getGenarateScriptLocation());
      } catch (AssistantException ae)
      {
        generateScriptLocation = dbConfigSettings.getGenarateScriptLocation();
        logger.log(Level.WARNING, "Could not replace variables", ae);
      }

      host.setScriptsDestination(generateScriptLocation);
    }

    if (templateConfigSettings.isCreateTemplate())
    {
      TemplateSettings templateCreationSettings = templateConfigSettings.getTemplateCreationSettings();

      File templateCreationFile = null;
      try
      {
        // Only the directory handed to Host comes from the expanded path; the template manager
        // location below uses the raw path.
        templateCreationFile =
          new File(VariableCollectionUtil.getInstance().replaceVariables(
            templateCreationSettings.getPath()));
      } catch (AssistantException e)
      {
        // On failure the exception goes to ExceptionManager.handle, and if handle returns,
        // templateCreationFile is still null, so no template directory is set.
        ExceptionManager.handle(e);
      }
      if (null != templateCreationFile)
        host.setTemplateDirectory(templateCreationFile.getParent());

      // These overwrite the selected template's name and description set earlier, so Host ends
      // with the new template's details.
      host.setTemplateName(templateCreationSettings.getName());
      host.setTemplateDesc(templateCreationSettings.getDescription());
      File tmpltFile = new File(templateCreationSettings.getPath());
      host.getTemplateManager()
          .setDefaultTemplateLocation(tmpltFile.getParent() + File.separator);

      host.setMode(4, true);
    }
  }

  /**
   * Adds the response's transportable datafiles to the clone database bean on Host. Missing
   * storage settings or an empty or null list leave it unchanged. Each file is converted by
   * CommonBeanMapper.mapCloneDatafile, and null results are skipped, so only mapped files are
   * appended, in list order.
   */
  private void mapTransportableDatafileClone(final DBConfigToolSettings dbConfigToolSettings,
                                             Host host)
  {

    StorageSettings storageSettings =
      dbConfigToolSettings.getDbConfigSettings().getDbSettings().getStorageSettings();

    if (null == storageSettings)
      return;

    List<StorageDataFile> cloneDatafileSettings = storageSettings.getTransportableDataFiles();

    if (null != cloneDatafileSettings && !cloneDatafileSettings.isEmpty())
    {
      for (StorageDataFile dataFile : cloneDatafileSettings)
      {
        CommonBeanMapper commonBeanMapper = new CommonBeanMapper();

        CloneDataFileAttributes cloneDataFile = commonBeanMapper.mapCloneDatafile(dataFile);

        if (cloneDataFile != null)
        {
          host.getDBStorageAttributes().getCloneDatabaseBean().m_transportableDatafiles
            .addElement(cloneDataFile);
        }
      }
    }
  }
}
