/*
 * Maps each step id to a new instance of its step class, so every call hands back a step with its
 * own try count and context instead of one shared with an earlier caller.
 */
package oracle.sysman.assistants.util.step;

import oracle.assistants.dbca.driver.backend.steps.PostRenameDatabaseStep;
import oracle.assistants.dbca.driver.backend.steps.PrepareStep;
import oracle.assistants.dbca.driver.backend.steps.RMANRestoreFromBackupStep;
import oracle.assistants.dbca.driver.backend.steps.RelocatePDBStep;
import oracle.assistants.dbca.driver.backend.steps.RemotePDBCloneStep;
import oracle.assistants.dbca.driver.backend.steps.RenameDatabaseStep;
import oracle.assistants.dbca.driver.backend.steps.UpdateDatabaseEntryStep;
import oracle.sysman.assistants.dbca.backend.DBCAStepID;

/**
 * Makes steps by their ids.
 */
public class StepFactory {

    /**
     * The private constructor leaves the static method as the only way to use the class.
     */
    private StepFactory() {
    }

    /**
     * @param stepID id of the step
     * @return a new step of the kind the id names
     */
    public static Step getBasicStep(DBCAStepID stepID) {
        // Only the seven ids listed here have a step; any other id ends in
        // IllegalArgumentException, and a null id throws NullPointerException from the switch
        // itself before any case is tried.
        switch (stepID) {
        case PREPARE_STEP:
            return new PrepareStep();
        case RENAME_DATABASE:
            return new RenameDatabaseStep();
        case UPDATE_DATABASE_ENTRY:
            return new UpdateDatabaseEntryStep();
        case RMAN_RESTORE_FROM_BACKUP:
            return new RMANRestoreFromBackupStep();
        case POST_RENAME_DATABASE:
            return new PostRenameDatabaseStep();
        case REMOTE_PDB_CLONE:
            return new RemotePDBCloneStep();
        case RELOCATE_PDB:
            return new RelocatePDBStep();
        default:
            throw new IllegalArgumentException("No step for id " + stepID);
        }
    }
}
