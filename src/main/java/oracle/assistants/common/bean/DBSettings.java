package oracle.assistants.common.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.Size;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.DBDeploymentType;
import oracle.assistants.common.bean.enums.DBOptionType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.bean.enums.StorageType;
import oracle.assistants.common.bean.storage.StorageSettings;

/**
 * Settings of one database: its identity, home, configuration type, passwords, storage, init
 * parameters, character sets, options, PDBs and cluster settings. The same bean describes a
 * source database (remote PDB operations) with its connect string in sourceDB.
 */
public class DBSettings {
    /**
     * Fields left null mean not given; the name, domain and unique name getters then derive their
     * values from gdbName.
     */
    private String gdbName;
    private String dbName;
    private String dbDomain;
    private String dbUniqueName;
    private String sid;
    private String sourceDB;
    private String oracleHome;
    private DBConfigType dbConfigType;
    private DBDeploymentType dbDeploymentType;
    private boolean cdb;
    /**
     * Kept unless the settings name another SYSDBA user.
     */
    private String sysDBAUserName = "sys";
    private String windowsServiceUserName;
    private String dbLinkUsername;
    /**
     * Starts empty, so getPassword returns null for any kind not set.
     */
    private Map<PasswordType, String> passwords = new HashMap<PasswordType, String>();

    private String dbFileLocation;
    private StorageType dbFileStorageType;
    private boolean useOMF;
    private String redoLogFileLocation;
    private boolean configFRA;
    private String fraLocation;
    private StorageType fraStorageType;
    private Size fraFileSize;
    private boolean enableArchive;
    private ArchiveModeParamSettings archiveModeParameters;
    private String initParamFile;
    private String passwordFileLocation;
    private Map<String, String> diskGroupTemplateMappings;

    /**
     * These nested settings start non-null so a settings file can fill them in place; server
     * pools, archive settings, FRA size and template mappings start null.
     */
    private InitParamCollection initParamCollection = new InitParamCollection();
    private StorageSettings storageSettings = new StorageSettings();
    private CharacterSetSettings characterSettings = new CharacterSetSettings();
    private MemorySettings memorySettings = new MemorySettings();
    private SPFileSettings spFileSettings = new SPFileSettings();
    private RACDBSettings racDBSettings = new RACDBSettings();
    private ServerPoolConfigSettings serverPoolConfigSettings;
    /**
     * One entry per option kind; setting a kind again replaces the earlier entry.
     */
    private Map<DBOptionType, DBOptionSettings> dbOptionMap = new HashMap<DBOptionType, DBOptionSettings>();
    private List<PDBSettings> pdbSettings = new ArrayList<PDBSettings>();

    public DBSettings() {
    }

    /**
     * Global database name, database name and domain joined by a dot, e.g. "orcl.example.com".
     */
    public String getGdbName() {
        return gdbName;
    }

    public void setGdbName(String gdbName) {
        this.gdbName = gdbName;
    }

    /**
     * The database name; when not set, the part of the global database name before the first dot.
     */
    public String getDBName() {
        // Derived on every call while dbName is unset: "orcl.example.com" gives "orcl". A set
        // dbName always wins.
        if (dbName == null && gdbName != null) {
            int dot = gdbName.indexOf('.');
            return dot == -1 ? gdbName : gdbName.substring(0, dot);
        }
        return dbName;
    }

    public void setDBName(String dbName) {
        this.dbName = dbName;
    }

    /**
     * The database domain; when not set, the part of the global database name after the first
     * dot, or null when it has none.
     */
    public String getDBDomain() {
        if (dbDomain == null && gdbName != null) {
            int dot = gdbName.indexOf('.');
            // Everything after the first dot, so "a.b.c" gives "b.c"; a name without a dot gives
            // null.
            return dot == -1 ? null : gdbName.substring(dot + 1);
        }
        return dbDomain;
    }

    public void setDBDomain(String dbDomain) {
        this.dbDomain = dbDomain;
    }

    /**
     * The database unique name; when not set, the database name.
     */
    public String getDBUniqueName() {
        // Also follows the derived name, so with only gdbName "orcl.example.com" set this returns
        // "orcl".
        return dbUniqueName != null ? dbUniqueName : getDBName();
    }

    public void setDBUniqueName(String dbUniqueName) {
        this.dbUniqueName = dbUniqueName;
    }

    /**
     * SID of a single-instance database, or SID prefix of a cluster database.
     */
    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * The existing database the operation works on (unique name or SID), or the connect string
     * of a remote source database.
     */
    public String getSourceDB() {
        return sourceDB;
    }

    public void setSourceDB(String sourceDB) {
        this.sourceDB = sourceDB;
    }

    public String getOracleHome() {
        return oracleHome;
    }

    public void setOracleHome(String oracleHome) {
        this.oracleHome = oracleHome;
    }

    public DBConfigType getDbConfigType() {
        return dbConfigType;
    }

    public void setDbConfigType(DBConfigType dbConfigType) {
        this.dbConfigType = dbConfigType;
    }

    public DBDeploymentType getDbDeploymentType() {
        return dbDeploymentType;
    }

    public void setDbDeploymentType(DBDeploymentType dbDeploymentType) {
        this.dbDeploymentType = dbDeploymentType;
    }

    /**
     * Whether the database is a container database.
     */
    public boolean isCDB() {
        return cdb;
    }

    public void setCDB(boolean cdb) {
        this.cdb = cdb;
    }

    /**
     * User with SYSDBA privileges used to connect; "sys" unless set.
     */
    public String getSysDBAUserName() {
        return sysDBAUserName;
    }

    public void setSysDBAUserName(String sysDBAUserName) {
        this.sysDBAUserName = sysDBAUserName;
    }

    public String getWindowsServiceUserName() {
        return windowsServiceUserName;
    }

    public void setWindowsServiceUserName(String windowsServiceUserName) {
        this.windowsServiceUserName = windowsServiceUserName;
    }

    /**
     * User of the database link to a remote source database.
     */
    public String getdbLinkUsername() {
        // Bean introspection still pairs this with setDbLinkUsername as the property
        // dbLinkUsername.
        return dbLinkUsername;
    }

    public void setDbLinkUsername(String dbLinkUsername) {
        this.dbLinkUsername = dbLinkUsername;
    }

    /**
     * The password of the given kind, or null when not given.
     */
    public String getPassword(PasswordType passwordType) {
        // A kind stored with a null password and a kind never stored both give null.
        return passwords.get(passwordType);
    }

    public void setPassword(PasswordType passwordType, String password) {
        // Replaces any earlier password of the same kind.
        passwords.put(passwordType, password);
    }

    /**
     * All passwords by kind; the live map, so a response file can add entries to it.
     */
    public Map<PasswordType, String> getPasswords() {
        return passwords;
    }

    public void setPasswords(Map<PasswordType, String> passwords) {
        // The given map is used as is, so later setPassword calls write into it.
        this.passwords = passwords;
    }

    /**
     * Base location of the datafiles; may hold variables such as {ORACLE_BASE}.
     */
    public String getDbFileLocation() {
        return dbFileLocation;
    }

    public void setDbFileLocation(String dbFileLocation) {
        this.dbFileLocation = dbFileLocation;
    }

    public StorageType getDbFileStorageType() {
        return dbFileStorageType;
    }

    public void setDbFileStorageType(StorageType dbFileStorageType) {
        this.dbFileStorageType = dbFileStorageType;
    }

    /**
     * Whether Oracle-Managed Files are used.
     */
    public boolean isUseOMF() {
        return useOMF;
    }

    public void setUseOMF(boolean useOMF) {
        this.useOMF = useOMF;
    }

    public String getRedoLogFileLocation() {
        return redoLogFileLocation;
    }

    public void setRedoLogFileLocation(String redoLogFileLocation) {
        this.redoLogFileLocation = redoLogFileLocation;
    }

    /**
     * Whether a fast recovery area is configured.
     */
    public boolean isConfigFRA() {
        return configFRA;
    }

    public void setConfigFRA(boolean configFRA) {
        this.configFRA = configFRA;
    }

    public String getFraLocation() {
        return fraLocation;
    }

    public void setFraLocation(String fraLocation) {
        this.fraLocation = fraLocation;
    }

    public StorageType getFraStorageType() {
        return fraStorageType;
    }

    public void setFraStorageType(StorageType fraStorageType) {
        this.fraStorageType = fraStorageType;
    }

    /**
     * Size of the fast recovery area; null when not set.
     */
    public Size getFRAFileSize() {
        return fraFileSize;
    }

    public void setFRAFileSize(Size fraFileSize) {
        this.fraFileSize = fraFileSize;
    }

    /**
     * Whether the database runs in archive log mode.
     */
    public boolean getEnableArchive() {
        // A boolean getter with the get prefix still forms the enableArchive bean property.
        return enableArchive;
    }

    public void setEnableArchive(boolean enableArchive) {
        this.enableArchive = enableArchive;
    }

    /**
     * Archive settings used when archiving is enabled; null when not given.
     */
    public ArchiveModeParamSettings getArchiveModeParameters() {
        return archiveModeParameters;
    }

    public void setArchiveModeParameters(ArchiveModeParamSettings archiveModeParameters) {
        this.archiveModeParameters = archiveModeParameters;
    }

    /**
     * Path of the init parameter file (pfile); null or empty for the default path.
     */
    public String getInitParamFile() {
        return initParamFile;
    }

    public void setInitParamFile(String initParamFile) {
        this.initParamFile = initParamFile;
    }

    public String getPasswordFileLocation() {
        return passwordFileLocation;
    }

    public void setPasswordFileLocation(String passwordFileLocation) {
        this.passwordFileLocation = passwordFileLocation;
    }

    /**
     * ASM template to use per disk group, e.g. "+DATA" to "MYTEMPLATE"; null when none.
     */
    public Map<String, String> getDiskGroupTemplateMappings() {
        // Null, not an empty map, until set.
        return diskGroupTemplateMappings;
    }

    public void setDiskGroupTemplateMappings(Map<String, String> diskGroupTemplateMappings) {
        // Stored as given, not copied.
        this.diskGroupTemplateMappings = diskGroupTemplateMappings;
    }

    public InitParamCollection getInitParamCollection() {
        return initParamCollection;
    }

    public void setInitParamCollection(InitParamCollection initParamCollection) {
        this.initParamCollection = initParamCollection;
    }

    public StorageSettings getStorageSettings() {
        return storageSettings;
    }

    public void setStorageSettings(StorageSettings storageSettings) {
        this.storageSettings = storageSettings;
    }

    public CharacterSetSettings getCharacterSettings() {
        return characterSettings;
    }

    public void setCharacterSettings(CharacterSetSettings characterSettings) {
        this.characterSettings = characterSettings;
    }

    public MemorySettings getMemorySettings() {
        return memorySettings;
    }

    public void setMemorySettings(MemorySettings memorySettings) {
        this.memorySettings = memorySettings;
    }

    public SPFileSettings getSpFileSettings() {
        return spFileSettings;
    }

    public void setSpFileSettings(SPFileSettings spFileSettings) {
        this.spFileSettings = spFileSettings;
    }

    public RACDBSettings getRacDBSettings() {
        return racDBSettings;
    }

    public void setRacDBSettings(RACDBSettings racDBSettings) {
        this.racDBSettings = racDBSettings;
    }

    /**
     * Server pools of a policy managed database; null when not given.
     */
    public ServerPoolConfigSettings getServerPoolConfigSettings() {
        return serverPoolConfigSettings;
    }

    public void setServerPoolConfigSettings(ServerPoolConfigSettings serverPoolConfigSettings) {
        this.serverPoolConfigSettings = serverPoolConfigSettings;
    }

    public Map<DBOptionType, DBOptionSettings> getDbOptionMap() {
        // The live map, so entries can be added to it in place.
        return dbOptionMap;
    }

    public void setDbOptionMap(Map<DBOptionType, DBOptionSettings> dbOptionMap) {
        this.dbOptionMap = dbOptionMap;
    }

    public List<PDBSettings> getPdbSettings() {
        // The live list, kept in the order entries are added.
        return pdbSettings;
    }

    public void setPdbSettings(List<PDBSettings> pdbSettings) {
        this.pdbSettings = pdbSettings;
    }
}
