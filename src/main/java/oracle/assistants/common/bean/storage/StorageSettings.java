package oracle.assistants.common.bean.storage;

import java.util.ArrayList;
import java.util.List;

import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.util.Bean;

/**
 * The storage layout of a database: control file limits, redo log groups, tablespaces, the
 * datafiles that a non-clone template names, and the datafiles and tempfiles of a clone.
 */
@BeanDef("StorageSettings")
public class StorageSettings extends Bean {
    /**
     * Null means no control file limits were given; callers read it as absent, not as zero limits.
     */
    private ControlfileSettings controlfileSettings;
    private CloneDatafileSettings cloneDatafileSettings;
    private CloneTempfileSettings cloneTempfileSettings;
    private List<RedologGroupSettings> redologGroupSettings;
    private List<TablespaceSettings> tablespaceSettings;
    /**
     * Kept apart from dataFiles: this list holds files plugged in from outside, the other the
     * files the template names.
     */
    private List<StorageDataFile> transportableDataFiles;
    private List<StorageDataFile> dataFiles;

    /**
     * The lists start empty. The control file and clone settings stay null until set: no control
     * file limits given, and no clone database.
     */
    public StorageSettings() {
        super();
        // Every list starts empty, so a caller can add to the list a getter returns without
        // checking for null first.
        redologGroupSettings = new ArrayList<RedologGroupSettings>();
        tablespaceSettings = new ArrayList<TablespaceSettings>();
        transportableDataFiles = new ArrayList<StorageDataFile>();
        dataFiles = new ArrayList<StorageDataFile>();
    }

    public ControlfileSettings getControlfileSettings() {
        return controlfileSettings;
    }

    public void setControlfileSettings(ControlfileSettings controlfileSettings) {
        this.controlfileSettings = controlfileSettings;
    }

    public CloneDatafileSettings getCloneDatafileSettings() {
        return cloneDatafileSettings;
    }

    public void setCloneDatafileSettings(CloneDatafileSettings cloneDatafileSettings) {
        this.cloneDatafileSettings = cloneDatafileSettings;
    }

    public CloneTempfileSettings getCloneTempfileSettings() {
        return cloneTempfileSettings;
    }

    public void setCloneTempfileSettings(CloneTempfileSettings cloneTempfileSettings) {
        this.cloneTempfileSettings = cloneTempfileSettings;
    }

    public List<RedologGroupSettings> getRedologGroupSettings() {
        // Gives the list itself, not a copy: entries added through it become part of these
        // settings.
        return redologGroupSettings;
    }

    public void setRedologGroupSettings(List<RedologGroupSettings> redologGroupSettings) {
        // Keeps the given list as it is; a null here replaces the empty start, and the getter then
        // returns null.
        this.redologGroupSettings = redologGroupSettings;
    }

    public List<TablespaceSettings> getTablespaceSettings() {
        return tablespaceSettings;
    }

    public void setTablespaceSettings(List<TablespaceSettings> tablespaceSettings) {
        this.tablespaceSettings = tablespaceSettings;
    }

    /**
     * Datafiles plugged in from outside the template, e.g. the sample schema tablespace.
     */
    public List<StorageDataFile> getTransportableDataFiles() {
        return transportableDataFiles;
    }

    public void setTransportableDataFiles(List<StorageDataFile> transportableDataFiles) {
        this.transportableDataFiles = transportableDataFiles;
    }

    /**
     * Datafiles that a non-clone template names for the database it creates.
     */
    public List<StorageDataFile> getDataFiles() {
        return dataFiles;
    }

    public void setDataFiles(List<StorageDataFile> dataFiles) {
        this.dataFiles = dataFiles;
    }
}
