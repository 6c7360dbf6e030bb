/*
 * Holds the settings of the database that one run of the tool works on, as a bean whose scalar
 * properties carry PropertyDef keys and are read and written through plain getter and setter pairs
 * with no checks. The constructor builds empty preference, template, PDB and instance management
 * beans, so a response file or a caller can fill their fields at once. The target and source
 * DBSettings stay null until a setter gives them. Flow actions and bean mappers reach the target
 * database through getDbSettings, and CommonBeanMapper reads the script, clusterware and directory
 * service flags here to set up the host.
 */
package oracle.assistants.dbca.bean;

import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.InstanceMgmtSettings;
import oracle.assistants.common.bean.enums.BooleanType;
import oracle.assistants.common.bean.enums.DBFileLocationType;
import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.bean.annotation.PropertyDef;
import oracle.install.commons.util.Bean;

/**
 * Settings of the database an operation works on: the target database, the source database of a
 * copy, templates, PDB and instance management choices, and the flags that steer the run.
 */
@BeanDef("DBConfigSettings")
public class DBConfigSettings extends Bean {
    /**
     * Target database, which is null until setDbSettings is called. NodeUpdateAction,
     * PostListenerConfigAction, CommonBeanMapper and DBCABeanStoreEventListener dereference it
     * without a null check, so it must be set before any of them runs.
     */
    private DBSettings dbSettings;
    private DBSettings sourceDbSettings;
    private ConfigPreferenceSettings configPreferenceSettings;
    private TemplateConfigSettings templateConfigSettings;
    private PDBConfigSettings pdbConfigSettings;
    private InstanceMgmtSettings instanceMgmtSettings;
    private DBFileLocationType dbFileLocationType;
    private BooleanType createCDB;
    private boolean createDB;
    private boolean generateScript;
    /**
     * CommonBeanMapper.mapScripts reads this only when generateScript is true. If replacing its
     * variables throws, a warning is logged and the raw value goes to the host as it is.
     */
    private String genarateScriptLocation;
    private boolean haRegistrationRequired;
    private boolean registerWithDirService;
    private String dirServiceUserName;
    private boolean moveDatabaseFiles;
    private boolean useWalletForDBCredentials;
    private String dbCredentialsWalletLocation;
    private String dbCredentialsWalletPassword;

    /**
     * The preference, template, PDB and instance management settings start as empty beans, so
     * callers and response files can reach into them directly. The database is created unless a
     * response file turns createDB off, e.g. to generate scripts only.
     */
    public DBConfigSettings() {
        super();
        // DBCABeanStoreEventListener reads the storage and PDB backups from this bean after each
        // store without a null check, so the bean must exist before the first store.
        configPreferenceSettings = new ConfigPreferenceSettings();
        templateConfigSettings = new TemplateConfigSettings();
        pdbConfigSettings = new PDBConfigSettings();
        instanceMgmtSettings = new InstanceMgmtSettings();
        createDB = true;
    }

    public DBSettings getDbSettings() {
        return dbSettings;
    }

    /**
     * The bean is kept by reference, not copied. DBCABeanStoreEventListener rereads its name
     * fields after each store, so later changes to it still reach the name variables.
     */
    public void setDbSettings(DBSettings dbSettings) {
        this.dbSettings = dbSettings;
    }

    /**
     * The database that is copied from, e.g. the one holding the remote PDB. Null until set.
     */
    public DBSettings getSourceDbSettings() {
        return sourceDbSettings;
    }

    public void setSourceDbSettings(DBSettings sourceDbSettings) {
        this.sourceDbSettings = sourceDbSettings;
    }

    public ConfigPreferenceSettings getConfigPreferenceSettings() {
        return configPreferenceSettings;
    }

    /**
     * Must not be given null once a bean store can fire, since DBCABeanStoreEventListener calls
     * into this bean directly.
     */
    public void setConfigPreferenceSettings(ConfigPreferenceSettings configPreferenceSettings) {
        this.configPreferenceSettings = configPreferenceSettings;
    }

    public TemplateConfigSettings getTemplateConfigSettings() {
        return templateConfigSettings;
    }

    public void setTemplateConfigSettings(TemplateConfigSettings templateConfigSettings) {
        this.templateConfigSettings = templateConfigSettings;
    }

    public PDBConfigSettings getPDBConfigSettings() {
        return pdbConfigSettings;
    }

    public void setPDBConfigSettings(PDBConfigSettings pdbConfigSettings) {
        this.pdbConfigSettings = pdbConfigSettings;
    }

    public InstanceMgmtSettings getInstanceMgmtSettings() {
        return instanceMgmtSettings;
    }

    public void setInstanceMgmtSettings(InstanceMgmtSettings instanceMgmtSettings) {
        this.instanceMgmtSettings = instanceMgmtSettings;
    }

    @PropertyDef("oracle_assistants_dbca_dbFileLocationType")
    public DBFileLocationType getDbFileLocationType() {
        // No default is set, so this is null until a response file or a caller gives one.
        return dbFileLocationType;
    }

    public void setDbFileLocationType(DBFileLocationType dbFileLocationType) {
        this.dbFileLocationType = dbFileLocationType;
    }

    /**
     * Null when the response file does not say.
     */
    @PropertyDef("oracle_assistants_dbca_createAsContainerDatabase")
    public BooleanType isCreateCDB() {
        return createCDB;
    }

    public void setCreateCDB(BooleanType createCDB) {
        this.createCDB = createCDB;
    }

    @PropertyDef("oracle_assistants_dbca_createDatabase")
    public boolean isCreateDB() {
        return createDB;
    }

    public void setCreateDB(boolean createDB) {
        this.createDB = createDB;
    }

    @PropertyDef("oracle_assistants_dbca_generateScripts")
    public boolean isGenerateScript() {
        // When true, CommonBeanMapper.mapScripts turns on host mode 2 and sets the scripts
        // destination. When false, that method returns at once and leaves the host's mode
        // untouched.
        return generateScript;
    }

    public void setGenerateScript(boolean generateScript) {
        this.generateScript = generateScript;
    }

    /**
     * Folder the generated scripts go to; may hold variables such as {ORACLE_BASE}.
     */
    @PropertyDef("oracle_assistants_dbca_scriptDest")
    public String getGenarateScriptLocation() {
        return genarateScriptLocation;
    }

    public void setGenarateScriptLocation(String genarateScriptLocation) {
        this.genarateScriptLocation = genarateScriptLocation;
    }

    @PropertyDef("oracle_assistants_dbca_haRegistrationRequired")
    public boolean isHaRegistrationRequired() {
        // CommonBeanMapper.mapBeans hands this to host.setHARegistrationRequired. It is false by
        // default, since the constructor leaves it unset.
        return haRegistrationRequired;
    }

    public void setHaRegistrationRequired(boolean haRegistrationRequired) {
        this.haRegistrationRequired = haRegistrationRequired;
    }

    /**
     * Whether the database is registered with a directory service, as the user given by
     * dirServiceUserName.
     */
    @PropertyDef("oracle_assistants_dbca_registerWithDirService")
    public boolean isRegisterWithDirService() {
        // When false, CommonBeanMapper.mapDSRegistration sets only this flag on the host and skips
        // the user name and the directory and wallet passwords. Those passwords come from
        // DBSettings, not from this bean.
        return registerWithDirService;
    }

    public void setRegisterWithDirService(boolean registerWithDirService) {
        this.registerWithDirService = registerWithDirService;
    }

    @PropertyDef("oracle_assistants_dbca_dirServiceUserName")
    public String getDirServiceUserName() {
        return dirServiceUserName;
    }

    public void setDirServiceUserName(String dirServiceUserName) {
        this.dirServiceUserName = dirServiceUserName;
    }

    @PropertyDef("oracle_assistants_dbca_moveDatabaseFiles")
    public boolean isMoveDatabaseFiles() {
        return moveDatabaseFiles;
    }

    public void setMoveDatabaseFiles(boolean moveDatabaseFiles) {
        this.moveDatabaseFiles = moveDatabaseFiles;
    }

    @PropertyDef("oracle_assistants_dbca_useWalletForDBCredentials")
    public boolean isUseWalletForDBCredentials() {
        return useWalletForDBCredentials;
    }

    public void setUseWalletForDBCredentials(boolean useWalletForDBCredentials) {
        this.useWalletForDBCredentials = useWalletForDBCredentials;
    }

    /**
     * Unlike useWalletForDBCredentials, this getter and the wallet password getter carry no
     * PropertyDef key.
     */
    public String getDbCredentialsWalletLocation() {
        return dbCredentialsWalletLocation;
    }

    public void setDbCredentialsWalletLocation(String dbCredentialsWalletLocation) {
        this.dbCredentialsWalletLocation = dbCredentialsWalletLocation;
    }

    public String getDbCredentialsWalletPassword() {
        return dbCredentialsWalletPassword;
    }

    public void setDbCredentialsWalletPassword(String dbCredentialsWalletPassword) {
        this.dbCredentialsWalletPassword = dbCredentialsWalletPassword;
    }
}
