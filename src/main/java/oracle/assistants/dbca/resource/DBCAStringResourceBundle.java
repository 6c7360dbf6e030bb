/*
 * Maps text keys to the English strings shown to the user. Callers look them up through
 * Application.getResource with DBCAConstants.STRING_RESOURCE, and several keys match the names of
 * DBCAStepID constants.
 */
package oracle.assistants.dbca.resource;

import java.util.ListResourceBundle;

/**
 * Texts of the tool that the user sees: step titles, messages and prompts, by key.
 */
public class DBCAStringResourceBundle extends ListResourceBundle {

    /**
     * Each row is a key and value pair, and a key should appear once. The prompt texts equal the
     * default prompts that the callers pass along with the key, and the {0} of CONFIRM_OPERATION
     * receives the operation type.
     */
    static final Object[][] contents = {
        {"PREPARE_STEP", "Prepare for db operation"},
        {"RENAME_DATABASE", "Rename Database"},
        {"UPDATE_DATABASE_ENTRY", "Updating database entries"},
        {"RMAN_RESTORE_FROM_BACKUP", "Restoring datafiles from backup RMAN backup"},
        {"POST_RENAME_DATABASE", "Post Rename Database"},
        {"REMOTE_PDB_CLONE", "Create pluggable database using remote clone operation"},
        {"RELOCATE_PDB", "Create pluggable database using relocate PDB operation"},
        {"OPERATION_FAILED", "DBCA Operation failed."},
        {"SYS_PASSWORD_PROMPT", "Enter SYS user password: "},
        {"SYSTEM_PASSWORD_PROMPT", "Enter SYSTEM user password: "},
        {"DBSNMP_PASSWORD_PROMPT", "Enter DBSNMP user password: "},
        {"PDB_ADMIN_PASSWORD_PROMPT", "Enter PDBADMIN user password: "},
        {"CONFIRM_OPERATION", "Do you want to continue with the operation {0}? (yes/no): "},
    };

    /**
     * ListResourceBundle calls this to get the table it builds its key lookup from.
     */
    @Override
    protected Object[][] getContents() {
        return contents;
    }
}
