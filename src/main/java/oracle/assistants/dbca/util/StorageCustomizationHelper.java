package oracle.assistants.dbca.util;

import java.util.List;

import oracle.assistants.common.base.bean.Size;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.storage.RedologGroupSettings;
import oracle.assistants.dbca.bean.DBConfigSettings;

/**
 * Derives the undo tablespaces, redo log groups, recovery area size and PDB user tablespaces of a
 * database from its settings.
 */
public class StorageCustomizationHelper {

    /**
     * Adds the undo tablespace of the instance with the given number.
     */
    public static void updateUndoTablespaceForAddInstance(DBConfigSettings dbConfigSettings,
                                                          int instanceNumber) throws AssistantException {
        throw new UnsupportedOperationException("add instance (MANAGE_INSTANCE)");
    }

    /**
     * Builds the redo log groups of the database with those of the added instance's thread.
     */
    public static List<RedologGroupSettings> constructRedologGroupsForAddInstance(DBConfigSettings dbConfigSettings,
                                                                                  int instanceNumber,
                                                                                  int threadNumber) throws AssistantException {
        throw new UnsupportedOperationException("add instance (MANAGE_INSTANCE)");
    }

    /**
     * Sets up the undo tablespaces of a new database, one per instance.
     */
    public static void updateUndotablespaceForCreateDB(DBConfigSettings dbConfigSettings) throws AssistantException {
        throw new UnsupportedOperationException("create database (CREATE_DB)");
    }

    /**
     * Builds the redo log groups of a new database.
     */
    public static List<RedologGroupSettings> constructRedologGroupsForCreateDB(DBConfigSettings dbConfigSettings) {
        throw new UnsupportedOperationException("create database (CREATE_DB)");
    }

    /**
     * The recovery area size a new database needs.
     */
    public static Size getRequiredFRASize(DBConfigSettings dbConfigSettings, boolean isClone) {
        throw new UnsupportedOperationException("create database (CREATE_DB)");
    }

    /**
     * Adds the default user tablespace of a PDB, with its datafile in the given location.
     */
    public static void createPDBUserTablespace(PDBSettings pdbSettings, String pdbDatafileLocation) {
        throw new UnsupportedOperationException("create database (CREATE_DB)");
    }
}
