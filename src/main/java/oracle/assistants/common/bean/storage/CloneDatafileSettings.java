package oracle.assistants.common.bean.storage;

import java.util.ArrayList;
import java.util.List;

import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.util.Bean;

/**
 * The datafiles of a seed (clone) database and where its backup is, as a clone template
 * describes them.
 */
@BeanDef("CloneDatafileSettings")
public class CloneDatafileSettings extends Bean {
    /**
     * Set to an empty list in the constructor. The getter returns it as is, so files are added in
     * place.
     */
    private List<StorageDataFile> datafiles;
    /**
     * Like the source database name, this stays null until set.
     */
    private String jarFile;
    private String sourceDBName;
    /**
     * Defaults to false until set.
     */
    private boolean cdb;

    public CloneDatafileSettings() {
        super();
        datafiles = new ArrayList<StorageDataFile>();
    }

    public List<StorageDataFile> getDatafiles() {
        return datafiles;
    }

    public void setDatafiles(List<StorageDataFile> datafiles) {
        this.datafiles = datafiles;
    }

    /**
     * Location of the seed database's backup; may hold variables such as {ORACLE_HOME}.
     */
    public String getJarFile() {
        return jarFile;
    }

    public void setJarFile(String jarFile) {
        this.jarFile = jarFile;
    }

    /**
     * Name of the seed database the files come from.
     */
    public String getSourceDBName() {
        return sourceDBName;
    }

    public void setSourceDBName(String sourceDBName) {
        this.sourceDBName = sourceDBName;
    }

    public boolean isCdb() {
        return cdb;
    }

    public void setCdb(boolean cdb) {
        this.cdb = cdb;
    }
}
