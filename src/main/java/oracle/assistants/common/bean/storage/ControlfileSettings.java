/*
 * Mutable bean holding five integer limits, extending the framework Bean type and tagged with the
 * bean name ControlfileSettings.
 */
package oracle.assistants.common.bean.storage;

import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.util.Bean;

/**
 * The limits written into a new control file.
 */
@BeanDef("ControlfileSettings")
public class ControlfileSettings extends Bean {
    /**
     * Each limit is 0 until set. This class checks neither ranges nor relations between limits, so
     * callers must supply values the database accepts.
     */
    private int maxInstance;
    private int maxLogHistory;
    private int maxLogMembers;
    private int maxLogfiles;
    private int maxDatafiles;

    public ControlfileSettings() {
        // Runs the Bean superclass constructor. Java would call it implicitly anyway.
        super();
    }

    public int getMaxInstance() {
        return maxInstance;
    }

    public void setMaxInstance(int maxInstance) {
        this.maxInstance = maxInstance;
    }

    public int getMaxLogHistory() {
        return maxLogHistory;
    }

    public void setMaxLogHistory(int maxLogHistory) {
        this.maxLogHistory = maxLogHistory;
    }

    public int getMaxLogMembers() {
        return maxLogMembers;
    }

    public void setMaxLogMembers(int maxLogMembers) {
        this.maxLogMembers = maxLogMembers;
    }

    public int getMaxLogfiles() {
        return maxLogfiles;
    }

    public void setMaxLogfiles(int maxLogfiles) {
        this.maxLogfiles = maxLogfiles;
    }

    public int getMaxDatafiles() {
        return maxDatafiles;
    }

    public void setMaxDatafiles(int maxDatafiles) {
        this.maxDatafiles = maxDatafiles;
    }
}
