package oracle.assistants.common.bean.storage;

import java.io.File;

import oracle.assistants.common.base.bean.Size;
import oracle.assistants.common.bean.enums.StorageContentType;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.util.Bean;

/**
 * One datafile or tempfile of a database or PDB. The file is kept as a folder (location) and a
 * file name; the full path is the two joined.
 */
@BeanDef("StorageDataFile")
public class StorageDataFile extends Bean {
    private String id;
    private String name;
    private String location;
    private String tablespace;
    private StorageContentType storageFileContentType;
    private Size size;
    private Size blockSize;
    private boolean autoExtend;
    private boolean cloned;
    /**
     * Zero until set, which is the value for a non-container database.
     */
    private int conID;

    public StorageDataFile() {
        super();
    }

    /**
     * The file number in the database, as text.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * The location and name joined with the file separator, e.g. "/u01/data" and "users01.dbf"
     * give "/u01/data/users01.dbf". Without a location this is the name alone.
     */
    public String getFile() {
        return DBStorageLocationHelper.getFilePath(location, name);
    }

    /**
     * Splits the path at its last file separator into location and name; a path without a
     * separator becomes the name and clears the location.
     */
    public void setFile(String file) {
        // Splits only on this platform's separator, so on Windows a path using '/' is not split. A
        // null path throws NullPointerException.
        int index = file.lastIndexOf(File.separator);
        if (index != -1) {
            // A path like "/users01.dbf" gives an empty location, not null. A path ending in a
            // separator gives an empty name.
            location = file.substring(0, index);
            name = file.substring(index + 1);
        } else {
            // Cleared so that a location from an earlier path does not stay paired with the new
            // name.
            location = null;
            name = file;
        }
    }

    /**
     * Name of the tablespace the file belongs to.
     */
    public String getTablespace() {
        return tablespace;
    }

    public void setTablespace(String tablespace) {
        this.tablespace = tablespace;
    }

    public StorageContentType getStorageFileContentType() {
        return storageFileContentType;
    }

    public void setStorageFileContentType(StorageContentType storageFileContentType) {
        this.storageFileContentType = storageFileContentType;
    }

    public Size getSize() {
        return size;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public Size getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(Size blockSize) {
        this.blockSize = blockSize;
    }

    public boolean getAutoExtend() {
        return autoExtend;
    }

    public void setAutoExtend(boolean autoExtend) {
        this.autoExtend = autoExtend;
    }

    /**
     * True when the file is neither restored from the clone's backup nor named in the new control
     * file, e.g. the file of an undo tablespace made once the cloned database is open.
     */
    public boolean isCloned() {
        return cloned;
    }

    public void setCloned(boolean cloned) {
        this.cloned = cloned;
    }

    /**
     * Container the file belongs to: 0 for a non-container database, 1 for the root, higher for
     * PDBs.
     */
    public int getConID() {
        return conID;
    }

    public void setConID(int conID) {
        this.conID = conID;
    }
}
