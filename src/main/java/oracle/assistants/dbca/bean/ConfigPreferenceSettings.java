/*
 * Holds DBCA preferences that steer how a configuration runs rather than what the user typed:
 * backup tuning, redo log sizing, saved storage and PDB settings, and skip flags that turn off
 * individual checks or steps. Most getters carry a @PropertyDef key through which the bean
 * framework exposes the value by name; the saved settings, the loaded template, the management
 * database flag and the Windows password flag have none. Three setters cascade: setMgmtDB,
 * setNoOratabEntry and setSkipPDBExistenceCheck change other flags when given true but do nothing
 * extra on false, so the order of setter calls decides the final values.
 */
package oracle.assistants.dbca.bean;

import java.util.List;
import java.util.Map;

import oracle.assistants.common.base.bean.Size;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.enums.DBOptionType;
import oracle.assistants.common.bean.storage.StorageSettings;
import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.bean.annotation.PropertyDef;
import oracle.install.commons.util.Bean;

// This bean contains configuration related settings other than the user inputs
@BeanDef("ConfigPreferenceSettings")
public class ConfigPreferenceSettings extends Bean {
    /**
     * Stays 0 until set; the constructor gives it no default.
     */
    private int rmanParallelism;
    /**
     * Holds a Size object despite the MB in its name, and is null until set.
     */
    private Size maxBackUpSetSizeInMB;
    private boolean compressBackup;
    /**
     * Redo log file size and per-instance redo log count stay null and 0 unless set.
     */
    private Size redoLogFileSize;
    private int numberOfRedoLogsPerInstance;
    /**
     * Saved storage and PDB settings are kept as the references passed in, with no property key of
     * their own.
     */
    private StorageSettings storageSettingsBackup;
    private List<PDBSettings> pdbSettingsBackup;

    /**
     * All skip flags start false except skipEnforcePasswordComplexityCheck, which the constructor
     * sets true; several are also set as a group by the cascading setters.
     */
    private boolean skipPwdFileCreation;
    private boolean skipDBNameValidation;
    private boolean skipGIHomecheck;
    private boolean skipDummyInstCreation;
    private boolean skipListenerRegistration;
    private boolean skipASMCompativilityCheck;
    private boolean skipWindowsUserPasswordCheck;
    private boolean skipSIDExistenceCheck;
    private boolean skipDBExistenceCheck;
    private boolean skipPDBExistenceCheck;
    private boolean skipEnforcePasswordComplexityCheck;
    private boolean skipSYSDBAPasswordPrompt;
    private boolean isMgmtDB;

    /**
     * The oratab flag's setter turns on the DB existence, SID existence and Windows password
     * skips.
     */
    private boolean           isNoOratabEntry;

    // Templates
    private TemplateSettings loadedTemplate;
    /**
     * Starts true, so passwords are masked unless a caller turns masking off.
     */
    private boolean           maskPasswords;

    /**
     * lockUsers starts true; allowPDBSeedOperation starts false but becomes true whenever
     * setSkipPDBExistenceCheck(true) is called.
     */
    private boolean           lockUsers;
    private boolean           allowPDBSeedOperation;
    private String            charSetInTemplate;
    private Map<Integer, String> newPDBNames;
    /**
     * The two force-delete flags are also set false explicitly in the constructor, matching the
     * Java default for boolean.
     */
    private boolean           cleanupSourceDBFiles;
    private boolean           forceArchiveLogDelete;
    private boolean           forceDeleteDataBackupSetAndDataCopy;
    private Map<DBOptionType, Boolean> pdbOptions;

    /**
     * The constructor turns on compressBackup, maskPasswords, lockUsers and
     * skipEnforcePasswordComplexityCheck; every other field keeps its Java default of false, 0 or
     * null.
     */
    public ConfigPreferenceSettings() {
        super();
        compressBackup = true;
        maskPasswords = true;
        lockUsers = true;
        forceArchiveLogDelete = false;
        forceDeleteDataBackupSetAndDataCopy = false;
        skipEnforcePasswordComplexityCheck = true;
    }

    @PropertyDef("oracle_assistants_dbca_maskPasswords")
    public boolean isMaskPasswords() {
        return maskPasswords;
    }

    /**
     * Used to set the toggle for masking (true) passwords.
     * @param maskPasswords [true | false]
     */
    public void setMaskPasswords(boolean maskPasswords) {
        this.maskPasswords = maskPasswords;
    }

    @PropertyDef("oracle_assistants_dbca_rmanParallelism")
    public int getRmanParallelism() {
        return rmanParallelism;
    }

    public void setRmanParallelism(int rmanParallelism) {
        this.rmanParallelism = rmanParallelism;
    }

    @PropertyDef("oracle_assistants_dbca_compressBackup")
    public boolean isCompressBackup() {
        return compressBackup;
    }

    public void setCompressBackup(boolean compressBackup) {
        this.compressBackup = compressBackup;
    }

    /**
     * The property key ends in maxBackUpSetSize, without the MB suffix of the field and method.
     */
    @PropertyDef("oracle_assistants_dbca_maxBackUpSetSize")
    public Size getMaxBackUpSetSizeInMB() {
        return maxBackUpSetSizeInMB;
    }

    public void setMaxBackUpSetSizeInMB(Size maxSetSize) {
        this.maxBackUpSetSizeInMB = maxSetSize;
    }

    public void setRedoLogFileSize(Size redoLogFileSize) {
        this.redoLogFileSize = redoLogFileSize;
    }

    @PropertyDef("oracle_assistants_dbca_redoLogFileSize")
    public Size getRedoLogFileSize() {
        return redoLogFileSize;
    }

    public StorageSettings getStorageSettingsBackup() {
        return storageSettingsBackup;
    }

    public void setStorageSettingsBackup(StorageSettings storageSettingsBackup) {
        this.storageSettingsBackup = storageSettingsBackup;
    }
    
    public List<PDBSettings> getPDBSettingsBackup() {
        return pdbSettingsBackup;
    }
    
    public void setPDBSettingsBackup(final List<PDBSettings> pdbSettingsBackup) {
        this.pdbSettingsBackup = pdbSettingsBackup;
    }

    /**
     * setMgmtDB(true) forces this flag back to false, the only cascade that clears a flag instead
     * of setting it.
     */
    @PropertyDef("oracle_assistants_dbca_skipPwdFileCreation")
    public boolean isSkipPwdFileCreation() {
        return skipPwdFileCreation;
    }

    public void setSkipPwdFileCreation(boolean skipPwdFileCreation) {
        this.skipPwdFileCreation = skipPwdFileCreation;
    }

    @PropertyDef("oracle_assistants_dbca_skipDBNameValidation")
    public boolean isSkipDBNameValidation() {
        return skipDBNameValidation;
    }

    public void setSkipDBNameValidation(boolean skipDBNameValidation) {
        this.skipDBNameValidation = skipDBNameValidation;
    }

    /**
     * The property key spells HomeCheck with a capital C, unlike the method and field names.
     */
    @PropertyDef("oracle_assistants_dbca_skipGIHomeCheck")
    public boolean isSkipGIHomecheck() {
        return skipGIHomecheck;
    }

    public void setSkipGIHomecheck(boolean skipGIHomecheck) {
        this.skipGIHomecheck = skipGIHomecheck;
    }

    @PropertyDef("oracle_assistants_dbca_skipDummyInstCreation")
    public boolean isSkipDummyInstCreation() {
        return skipDummyInstCreation;
    }

    public void setSkipDummyInstCreation(boolean skipDummyInstCreation) {
        this.skipDummyInstCreation = skipDummyInstCreation;
    }

    @PropertyDef("oracle_assistants_dbca_skipListenerRegistration")
    public boolean isSkipListenerRegistration() {
        return skipListenerRegistration;
    }

    public void setSkipListenerRegistration(boolean skipListenerRegistration) {
        this.skipListenerRegistration = skipListenerRegistration;
    }

    @PropertyDef("oracle_assistants_dbca_skipASMCompativilityCheck")
    public boolean isSkipASMCompativilityCheck() {
        return skipASMCompativilityCheck;
    }

    public void setSkipASMCompativilityCheck(boolean skipASMCompativilityCheck) {
        this.skipASMCompativilityCheck = skipASMCompativilityCheck;
    }

    @PropertyDef("oracle_assistants_dbca_skipSIDExistenceCheck")
    public boolean isSkipSIDExistenceCheck() {
        return skipSIDExistenceCheck;
    }

    public void setSkipSIDExistenceCheck(boolean skipSIDExistenceCheck) {
        this.skipSIDExistenceCheck = skipSIDExistenceCheck;
    }

    @PropertyDef("oracle_assistants_dbca_skipDBExistenceCheck")
    public boolean isSkipDBExistenceCheck() {
        return skipDBExistenceCheck;
    }

    public void setSkipDBExistenceCheck(boolean skipDBExistenceCheck) {
        this.skipDBExistenceCheck = skipDBExistenceCheck;
    }

    @PropertyDef("oracle_assistants_dbca_skipPDBExistenceCheck")
    public boolean isSkipPDBExistenceCheck() {
        return skipPDBExistenceCheck;
    }
    
    @PropertyDef("oracle_assistants_dbca_skipSYSDBAPasswordPrompt")
    public boolean isSkipSYSDBAPasswordPrompt() {
        return skipSYSDBAPasswordPrompt;
    }
    
    public void setSkipSYSDBAPasswordPrompt(boolean skipSYSDBAPasswordPrompt) {
        this.skipSYSDBAPasswordPrompt = skipSYSDBAPasswordPrompt;
    }

    /**
     * Passing true also allows PDB seed operations; a later false leaves allowPDBSeedOperation
     * true, so reversing it needs setAllowPDBSeedOperation(false).
     */
    public void setSkipPDBExistenceCheck(boolean skipPDBExistenceCheck) {
        this.skipPDBExistenceCheck = skipPDBExistenceCheck;
        if (skipPDBExistenceCheck) {
            this.allowPDBSeedOperation = true;
        }
    }

    public boolean isMgmtDB() {
        return isMgmtDB;
    }

    /**
     * Passing true sets six skip flags and clears skipPwdFileCreation; passing false changes only
     * isMgmtDB. Example: setSkipPwdFileCreation(true) then setMgmtDB(true) ends with
     * skipPwdFileCreation false, while the reverse order ends with it true.
     */
    public void setMgmtDB(boolean isMgmtDB) {
        this.isMgmtDB = isMgmtDB;
        if (isMgmtDB) {
            this.skipPwdFileCreation = false;
            this.skipDBNameValidation = true;
            this.skipGIHomecheck = true;
            this.skipDummyInstCreation = true;
            this.skipListenerRegistration = true;
            this.skipASMCompativilityCheck = true;
            this.skipSYSDBAPasswordPrompt = true;
        }
    }

    @PropertyDef("oracle_assistants_dbca_noOratabEntry")
    public boolean isNoOratabEntry() {
        return isNoOratabEntry;
    }

    /**
     * Passing true turns on the DB existence, SID existence and Windows user password skips;
     * passing false leaves those three as they were.
     */
    public void setNoOratabEntry(boolean isNoOratabEntry) {
        this.isNoOratabEntry = isNoOratabEntry;
        if (isNoOratabEntry) {
            this.skipDBExistenceCheck = true;
            this.skipSIDExistenceCheck = true;
            this.skipWindowsUserPasswordCheck = true;
        }
    }

    public boolean isSkipWindowsUserPasswordCheck() {
        return skipWindowsUserPasswordCheck;
    }

    public void setSkipWindowsUserPasswordCheck(boolean skipWindowsUserPasswordCheck) {
        this.skipWindowsUserPasswordCheck = skipWindowsUserPasswordCheck;
    }
    
    /**
     * Stored as given, with no property key for either accessor.
     */
    public void setLoadedTemplate(TemplateSettings loadedTemplate) {
        this.loadedTemplate = loadedTemplate;
    }

    public TemplateSettings getLoadedTemplate() {
        return loadedTemplate;
    }

    @PropertyDef("oracle_assistants_dbca_charSetInTemplate")
    public String getCharSetInTemplate() {
        return charSetInTemplate;
    }

    /**
     * set the charset in the template
     * @param characterSet The characterset
     */
    public void setCharSetInTemplate(String characterSet) {
        this.charSetInTemplate = characterSet;
    }

    public void setLockUsers(boolean lockUsers) {
        this.lockUsers = lockUsers;
    }

    @PropertyDef("oracle_assistants_dbca_lockUsers")
    public boolean isLockUsers() {
        return lockUsers;
    }

    /**
     * Defaults to true in the constructor, so the complexity check is skipped unless a caller
     * passes false.
     */
    public void setSkipEnforcePasswordComplexityCheck(boolean skipEnforcePasswordComplexityCheck) {
        this.skipEnforcePasswordComplexityCheck = skipEnforcePasswordComplexityCheck;
    }

    @PropertyDef("oracle_assistants_dbca_skipEnforcePasswordComplexityCheck")
    public boolean isSkipEnforcePasswordComplexityCheck() {
        return skipEnforcePasswordComplexityCheck;
    }

    /**
     * Returns the stored map itself, or null if never set.
     */
    @PropertyDef("oracle_assistants_dbca_newPDBNames")
    public Map<Integer, String> getNewPDBNames() {
        return newPDBNames;
    }

    public void setNewPDBNames(Map<Integer, String> newPDBNames) {
        this.newPDBNames = newPDBNames;
    }

    @PropertyDef("oracle_assistants_dbca_forceArchiveLogDeletion")
    public boolean isForceArchiveLogDelete() {
        return forceArchiveLogDelete;
    }

    public void setForceArchiveLogDelete(boolean forceArchiveLogDelete) {
        this.forceArchiveLogDelete = forceArchiveLogDelete;
    }

    @PropertyDef("oracle_assistants_dbca_forceDeleteDataBackupSetAndDataCopy")
    public boolean isForceDeleteDataBackupSetAndDataCopy() {
        return forceDeleteDataBackupSetAndDataCopy;
    }

    public void setForceDeleteDataBackupSetAndDataCopy(boolean forceDeleteDataBackupSetAndDataCopy) {
        this.forceDeleteDataBackupSetAndDataCopy = forceDeleteDataBackupSetAndDataCopy;
    }

    /**
     * Returns the stored option map itself; null until setPDBOptions is called.
     */
    @PropertyDef("oracle_assistants_dbca_pdbOptions")
    public Map<DBOptionType, Boolean> getPDBOptions() {
        return pdbOptions;
    }
    
    public void setPDBOptions(Map<DBOptionType, Boolean> pdbOptions) {
        this.pdbOptions = pdbOptions;
    }

    @PropertyDef("oracle_assistants_dbca_allowPDBSeedOperation")
    public boolean isAllowPDBSeedOperation() {
        return allowPDBSeedOperation;
    }

    public void setAllowPDBSeedOperation(boolean allowPDBSeedOperation) {
        this.allowPDBSeedOperation = allowPDBSeedOperation;
    }

    @PropertyDef("oracle_assistants_dbca_cleanupSourceDBFiles")
    public boolean isCleanupSourceDBFiles() {
        return cleanupSourceDBFiles;
    }

    public void setCleanupSourceDBFiles(boolean cleanupSourceDBFiles) {
        this.cleanupSourceDBFiles = cleanupSourceDBFiles;
    }

    /**
     * Stays 0 until set; the constructor gives it no default.
     */
    @PropertyDef("oracle_assistants_dbca_numberOfRedoLogsPerInstance")
    public int getNumberOfRedoLogsPerInstance() {
        return numberOfRedoLogsPerInstance;
    }
    
    public void setNumberOfRedoLogsPerInstance(int numberOfRedoLogsPerInstance) {
        this.numberOfRedoLogsPerInstance = numberOfRedoLogsPerInstance;
    }
}
