package oracle.sysman.assistants.dbca.backend;

/**
 * Identifies the steps of a run; {@code StepFactory.getBasicStep} makes the step an id names.
 */
public enum DBCAStepID {
    /**
     * name() returns the constant's spelling, so renaming a constant changes that string.
     */
    PREPARE_STEP,
    RENAME_DATABASE,
    UPDATE_DATABASE_ENTRY,
    RMAN_RESTORE_FROM_BACKUP,
    POST_RENAME_DATABASE,
    REMOTE_PDB_CLONE,
    RELOCATE_PDB
}
