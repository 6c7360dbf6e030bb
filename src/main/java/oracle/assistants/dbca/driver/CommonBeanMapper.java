package oracle.assistants.dbca.driver;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.base.util.AssistantLogHandler;
import oracle.assistants.common.base.util.VariableCollectionUtil;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.PasswordType;
import oracle.assistants.common.bean.enums.StorageType;
import oracle.assistants.common.bean.storage.StorageDataFile;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.sysman.assistants.dbca.backend.Host;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.storage.CloneDataFileAttributes;

/**
 * Maps the settings that every operation shares onto the host: the settings themselves, the
 * trace file whose folder holds the step logs, the credentials, the configuration type, the
 * container flag, the storage type and the clusterware registration.
 */
public class CommonBeanMapper implements BeanMapper {

    private static Logger logger = Logger.getLogger(CommonBeanMapper.class.getName());

    @Override
    public void mapBeans(DBConfigToolSettings dbConfigToolSettings) {
        // Uses the host singleton. The two-argument form takes a host explicitly.
        mapBeans(dbConfigToolSettings, Host.getInstance());
    }

    public void mapBeans(DBConfigToolSettings dbConfigToolSettings, Host host) {
        DBConfigSettings dbConfigSettings = dbConfigToolSettings.getDbConfigSettings();
        // The database settings must already be set, since they are dereferenced below without a
        // check.
        DBSettings dbSettings = dbConfigSettings.getDbSettings();
        // The whole setup bean is handed to the host before any single value is mapped.
        host.setNewSetupBean(dbConfigToolSettings);
        host.setLogFileName(AssistantLogHandler.getTraceFile().toString());

        CommonAttributes commonAttributes = host.getCommonAttributes();
        // The SYSDBA user and password become the host's connection credentials. The SYS and
        // SYSTEM passwords go into the common attributes.
        host.setCredUser(dbSettings.getSysDBAUserName());
        host.setCredPw(dbSettings.getPassword(PasswordType.SYS_DBA_USER_PASSWORD));
        // A null password leaves the attribute untouched, so any value set earlier survives.
        mapPassword(commonAttributes, "SYS", dbSettings.getPassword(PasswordType.SYS_PASSWORD));
        mapPassword(commonAttributes, "SYSTEM", dbSettings.getPassword(PasswordType.SYSTEM_PASSWORD));

        // A null configuration type counts as single instance here.
        boolean isRAC = dbSettings.getDbConfigType() != null && dbSettings.getDbConfigType() != DBConfigType.SI;
        host.setOPS(isRAC);
        // Both the host and its attributes keep this flag, and they disagree if only one is set.
        commonAttributes.setOPS(isRAC);
        commonAttributes.setIsCDB(dbSettings.isCDB());
        // 1 for ASM. Any other storage type, including null, gives 0.
        host.setStorageType(StorageType.ASM == dbSettings.getDbFileStorageType() ? 1 : 0);
        host.setHARegistrationRequired(dbConfigSettings.isHaRegistrationRequired());
    }

    private void mapPassword(CommonAttributes commonAttributes, String userName, String password) {
        if (password != null) {
            commonAttributes.setPassword(userName, password);
        }
    }

    /**
     * Turns on script generation (mode 2) with the scripts' destination, variables replaced,
     * when the settings ask for scripts.
     */
    public void mapScripts(DBConfigToolSettings dbConfigToolSettings, Host host) {
        DBConfigSettings dbConfigSettings = dbConfigToolSettings.getDbConfigSettings();
        // When scripts are not asked for, neither the mode nor the destination is touched on the
        // host.
        if (!dbConfigSettings.isGenerateScript()) {
            return;
        }
        host.setMode(2, true);
        String scriptsDestination = dbConfigSettings.getGenarateScriptLocation();
        try {
            // If replacement fails, the warning is logged and the destination is passed on with
            // its variables still unreplaced.
            scriptsDestination = VariableCollectionUtil.getInstance().replaceVariables(scriptsDestination);
        } catch (AssistantException e) {
            logger.log(Level.WARNING, "Could not replace variables in the scripts destination", e);
        }
        host.setScriptsDestination(scriptsDestination);
    }

    /**
     * Maps the registration of the database with a directory service onto the host: the choice
     * and, when it is made, the directory user with its password and the wallet password.
     */
    public void mapDSRegistration(DBConfigToolSettings dbConfigToolSettings) {
        DBConfigSettings dbConfigSettings = dbConfigToolSettings.getDbConfigSettings();
        Host host = Host.getInstance();
        // Always set, so turning registration off also clears an earlier choice on the host.
        host.setRegisterWithDirService(dbConfigSettings.isRegisterWithDirService());
        // The user and the passwords are mapped only when registering. Otherwise the host keeps
        // its earlier values.
        if (dbConfigSettings.isRegisterWithDirService()) {
            DBSettings dbSettings = dbConfigSettings.getDbSettings();
            CommonAttributes commonAttributes = host.getCommonAttributes();
            commonAttributes.setDirServiceUserName(dbConfigSettings.getDirServiceUserName());
            commonAttributes.setDirServicePassword(dbSettings.getPassword(PasswordType.DIR_SERVICE_PASSWORD));
            commonAttributes.setWalletPassword(dbSettings.getPassword(PasswordType.WALLET_PASSWORD));
        }
    }

    /**
     * Maps a transportable datafile onto the clone datafile attributes of the host, its path with
     * the variables replaced.
     * @return the attributes, or null (logged) when a variable of the path is not set
     */
    public CloneDataFileAttributes mapCloneDatafile(StorageDataFile dataFile) {
        CloneDataFileAttributes attributes = new CloneDataFileAttributes();
        try {
            // An unset variable in the path throws here, and the file is skipped. Callers must
            // handle the null return.
            attributes.setFile(VariableCollectionUtil.getInstance().replaceVariables(dataFile.getFile()));
        } catch (AssistantException e) {
            logger.log(Level.WARNING, "Transportable datafile " + dataFile.getFile() + " left out", e);
            return null;
        }
        // The id and tablespace are copied as they are, with no variable replacement.
        attributes.setId(dataFile.getId());
        attributes.setTablespace(dataFile.getTablespace());
        return attributes;
    }
}
