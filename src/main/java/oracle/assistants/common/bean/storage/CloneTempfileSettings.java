package oracle.assistants.common.bean.storage;

import java.util.ArrayList;
import java.util.List;

import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.util.Bean;

/**
 * The tempfiles of a seed (clone) database; they are added anew once the database is open.
 */
@BeanDef("CloneTempfileSettings")
public class CloneTempfileSettings extends Bean {
    /**
     * Tempfiles reuse StorageDataFile. The list starts empty and the getter returns it as is, not
     * a copy.
     */
    private List<StorageDataFile> tempfiles;

    public CloneTempfileSettings() {
        super();
        tempfiles = new ArrayList<StorageDataFile>();
    }

    public List<StorageDataFile> getTempfiles() {
        return tempfiles;
    }

    public void setTempfiles(List<StorageDataFile> tempfiles) {
        this.tempfiles = tempfiles;
    }
}
