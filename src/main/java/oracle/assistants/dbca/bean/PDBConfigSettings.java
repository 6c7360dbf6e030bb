package oracle.assistants.dbca.bean;

import oracle.assistants.dbca.bean.enums.PDBMgmtType;
import oracle.assistants.dbca.bean.enums.PDBSourceType;
import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.bean.annotation.PropertyDef;
import oracle.install.commons.util.Bean;

/**
 * Pluggable database choices: whether PDBs are created with a new container database, and what a
 * MANAGE_PDB run does and from which source.
 */
@BeanDef("PDBConfigSettings")
public class PDBConfigSettings extends Bean {
    /**
     * Starts false. Only the two options below start true.
     */
    private boolean createPDB;
    private boolean createDefaultUserTablespace;
    private boolean useLocalUndo;
    private String pdbCustomDatafileLocation;
    /**
     * Null until set. It is read for MANAGE_PDB runs, and CREATE_PDB is its only value.
     */
    private PDBMgmtType pdbMgmtType;
    /**
     * Null until set. With a remote source, the database holding that PDB goes in
     * DBConfigSettings' source database settings.
     */
    private PDBSourceType pdbSourceType;

    /**
     * New PDBs get the default user tablespace and their own undo unless a response file turns
     * these off.
     */
    public PDBConfigSettings() {
        super();
        createDefaultUserTablespace = true;
        // Both options are on for every new bean, so leaving them out of a response file keeps
        // them on.
        useLocalUndo = true;
    }

    @PropertyDef("oracle_assistants_dbca_createPDB")
    public boolean isCreatePDB() {
        return createPDB;
    }

    public void setCreatePDB(boolean createPDB) {
        this.createPDB = createPDB;
    }

    @PropertyDef("oracle_assistants_dbca_createUserTableSpace")
    public boolean isCreateDefaultUserTablespace() {
        return createDefaultUserTablespace;
    }

    public void setCreateDefaultUserTablespace(boolean createDefaultUserTablespace) {
        this.createDefaultUserTablespace = createDefaultUserTablespace;
    }

    @PropertyDef("oracle_assistants_dbca_useLocalUndoForPDBs")
    public boolean isUseLocalUndo() {
        return useLocalUndo;
    }

    public void setUseLocalUndo(boolean useLocalUndo) {
        this.useLocalUndo = useLocalUndo;
    }

    /**
     * Datafile folder chosen for the PDBs instead of the default one; null or empty for the
     * default.
     */
    @PropertyDef("oracle_assistants_dbca_pdbDatafileDestination")
    public String getPdbCustomDatafileLocation() {
        return pdbCustomDatafileLocation;
    }

    public void setPdbCustomDatafileLocation(String pdbCustomDatafileLocation) {
        this.pdbCustomDatafileLocation = pdbCustomDatafileLocation;
    }

    @PropertyDef("oracle_assistants_dbca_pdbMgmtType")
    public PDBMgmtType getPdbMgmtType() {
        // Null when no PDB operation is given.
        return pdbMgmtType;
    }

    public void setPdbMgmtType(PDBMgmtType pdbMgmtType) {
        this.pdbMgmtType = pdbMgmtType;
    }

    @PropertyDef("oracle_assistants_dbca_pdbSourceType")
    public PDBSourceType getPdbSourceType() {
        return pdbSourceType;
    }

    public void setPdbSourceType(PDBSourceType pdbSourceType) {
        this.pdbSourceType = pdbSourceType;
    }
}
