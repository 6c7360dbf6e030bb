package oracle.assistants.dbca.driver;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.assistants.dbca.bean.PDBConfigSettings;
import oracle.assistants.dbca.bean.enums.DBOperationType;
import oracle.assistants.dbca.bean.enums.PDBMgmtType;
import oracle.assistants.dbca.bean.enums.PDBSourceType;
import oracle.install.commons.util.progress.CompositeJob;
import oracle.sysman.assistants.dbca.backend.DBCAStepID;
import oracle.sysman.assistants.util.step.StepFactory;

/**
 * Builds the jobs of a run from its operation.
 */
public class DBCAJobHelper {

    private static Logger logger = Logger.getLogger(DBCAJobHelper.class.getName());

    /**
     * Created on the first getInstance call. The method is synchronized so that two threads asking
     * at once share one instance.
     */
    private static DBCAJobHelper instance;

    private DBCAJobHelper() {
    }

    public static synchronized DBCAJobHelper getInstance() {
        if (instance == null) {
            instance = new DBCAJobHelper();
        }
        return instance;
    }

    /**
     * Every operation starts with the prepare step; template management runs it in a template
     * generation job. A rename renames the database and then finishes it, and a PDB created from
     * a remote PDB or by relocating one is cloned or relocated.
     * @return the composite jobs of the run, in the order they run
     */
    public List<CompositeJob> prepareJobs(DBConfigToolSettings dbConfigToolSettings) {
        DBOperationType dbOperationType = dbConfigToolSettings.getDBOperationType();
        // Only template management runs in a TemplateGenCompositeJob; every other operation gets
        // the plain job, with the prepare step always added first.
        DBCACompositeJob compositeJob = dbOperationType == DBOperationType.MANAGE_TEMPLATE ?
                                        new TemplateGenCompositeJob() : new DBCACompositeJob();
        compositeJob.add(StepFactory.getBasicStep(DBCAStepID.PREPARE_STEP));
        if (dbOperationType == DBOperationType.RENAME_DB) {
            compositeJob.add(StepFactory.getBasicStep(DBCAStepID.RENAME_DATABASE));
            compositeJob.add(StepFactory.getBasicStep(DBCAStepID.POST_RENAME_DATABASE));
        } else if (dbOperationType == DBOperationType.MANAGE_PDB) {
            PDBConfigSettings pdbConfigSettings =
                dbConfigToolSettings.getDbConfigSettings().getPDBConfigSettings();
            // Only PDB creation from a remote or relocated PDB adds a step. Other PDB management
            // types and sources run just the prepare step.
            if (pdbConfigSettings.getPdbMgmtType() == PDBMgmtType.CREATE_PDB) {
                if (pdbConfigSettings.getPdbSourceType() == PDBSourceType.CREATE_PDB_FROM_REMOTEPDB) {
                    compositeJob.add(StepFactory.getBasicStep(DBCAStepID.REMOTE_PDB_CLONE));
                } else if (pdbConfigSettings.getPdbSourceType() == PDBSourceType.CREATE_PDB_FROM_RELOCATEPDB) {
                    compositeJob.add(StepFactory.getBasicStep(DBCAStepID.RELOCATE_PDB));
                }
            }
        }
        logger.info("Prepared the jobs of operation " + dbOperationType);
        // There is always exactly one job. Its steps run in the order they were added above.
        List<CompositeJob> jobs = new ArrayList<CompositeJob>();
        jobs.add(compositeJob);
        return jobs;
    }
}
