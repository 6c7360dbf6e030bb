package oracle.assistants.common.bean.storage;

import oracle.assistants.common.base.bean.Size;
import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.util.Bean;

/**
 * One tablespace of the database to create.
 */
@BeanDef("TablespaceSettings")
public class TablespaceSettings extends Bean {
    private String id;
    private String instanceName;
    /**
     * All flags start false, so a new setting is a permanent, non-undo tablespace without local
     * extent management that is still to be created.
     */
    private boolean temporary;
    private boolean undo;
    private boolean local;
    private boolean tablespaceExist;
    /**
     * Null until set; a Size of -1 also counts as not set, so callers check for both.
     */
    private Size unitAllocation;

    public TablespaceSettings() {
        super();
    }

    /**
     * The tablespace name.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        // The name is stored as given; nothing here checks it for null or changes its case.
        this.id = id;
    }

    /**
     * The instance an undo tablespace serves; null for other tablespaces.
     */
    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    public boolean isUndo() {
        return undo;
    }

    public void setUndo(boolean undo) {
        this.undo = undo;
    }

    /**
     * Whether the tablespace uses local extent management.
     */
    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    /**
     * True when the tablespace is already in the database and must not be created.
     */
    public boolean isTablespaceExist() {
        return tablespaceExist;
    }

    public void setTablespaceExist(boolean tablespaceExist) {
        this.tablespaceExist = tablespaceExist;
    }

    /**
     * Uniform extent size; null, or a value of -1, when not set.
     */
    public Size getUnitAllocation() {
        return unitAllocation;
    }

    public void setUnitAllocation(Size unitAllocation) {
        this.unitAllocation = unitAllocation;
    }
}
