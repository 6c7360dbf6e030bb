package oracle.assistants.common.bean;

import oracle.assistants.common.bean.enums.ArchiveLogModeType;

/**
 * Archive log settings of a database created in archive log mode.
 */
public class ArchiveModeParamSettings {
    /**
     * Null until set, for example by the settings file.
     */
    private ArchiveLogModeType archiveLogMode;

    public ArchiveModeParamSettings() {
    }

    public ArchiveLogModeType getArchiveLogMode() {
        return archiveLogMode;
    }

    public void setArchiveLogMode(ArchiveLogModeType archiveLogMode) {
        this.archiveLogMode = archiveLogMode;
    }
}
