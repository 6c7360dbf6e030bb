package oracle.assistants.common.bean;

import java.util.ArrayList;
import java.util.List;

import oracle.assistants.common.bean.storage.StorageDataFile;

/**
 * Settings of one pluggable database: its name, its datafile location and its datafiles.
 */
public class PDBSettings {
    private String pdbName;
    private String datafileLocation;
    /**
     * Starts as an empty list. The getter returns this same list rather than a copy, so callers
     * add files to it in place.
     */
    private List<StorageDataFile> dataFiles = new ArrayList<StorageDataFile>();

    public PDBSettings() {
    }

    public String getPdbName() {
        return pdbName;
    }

    public void setPdbName(String pdbName) {
        this.pdbName = pdbName;
    }

    /**
     * May hold variables, such as the PDB name variable, resolved by the caller.
     */
    public String getDatafileLocation() {
        return datafileLocation;
    }

    public void setDatafileLocation(String datafileLocation) {
        this.datafileLocation = datafileLocation;
    }

    public List<StorageDataFile> getDataFiles() {
        return dataFiles;
    }

    public void setDataFiles(List<StorageDataFile> dataFiles) {
        this.dataFiles = dataFiles;
    }
}
