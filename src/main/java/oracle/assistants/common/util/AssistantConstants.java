package oracle.assistants.common.util;

import java.io.File;

/**
 * Constants shared by the assistants.
 */
public final class AssistantConstants {

    /** First port of the range searched for an EM Database Express port. */
    public static final int EM_DB_EXPRESS_PORT_START_RANGE = 5500;

    /** Last port of the range searched for an EM Database Express port. */
    public static final int EM_DB_EXPRESS_PORT_END_RANGE = 5599;

    /** Metadata of the sample schema tablespace for a PDB, relative to the Oracle home. */
    public static final String PDB_SAMPLE_SCHEMA_METADATA_FILE =
        "assistants" + File.separator + "dbca" + File.separator + "templates" + File.separator + "example.dmp";

    /** Backup of the sample schema datafile for a PDB, relative to the Oracle home. */
    public static final String PDB_SAMPLE_SCHEMA_BACKUP_FILE =
        "assistants" + File.separator + "dbca" + File.separator + "templates" + File.separator + "example01.dfb";

    /**
     * Not to be made; the constants are used through the class. The sample schema paths are built
     * with File.separator for the running platform and are relative to an Oracle home.
     */
    private AssistantConstants() {
    }
}
