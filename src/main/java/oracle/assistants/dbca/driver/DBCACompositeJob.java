package oracle.assistants.dbca.driver;

import oracle.install.commons.util.progress.CompositeJob;
import oracle.install.commons.util.progress.Job;
import oracle.install.commons.util.progress.JobExecutionException;
import oracle.sysman.assistants.dbca.backend.DBCAPropertyChangeSupport;
import oracle.sysman.assistants.util.step.Step;

/**
 * A composite job of the tool: its jobs are steps, which run in order with the host as their
 * context. A subclass prepares the host for its steps in {@link #initialize()}. After each step
 * the percentage of progress units done is published as an Integer on
 * {@link #PROGRESS_UPDATED_EVENT}; a failed step publishes 100, which ends the run.
 */
public class DBCACompositeJob extends CompositeJob {
    public static final String PROGRESS_UPDATED_EVENT = "oracle.assistants.dbca.progressUpdatedEvent";

    @Override
    public void run() throws JobExecutionException {
        // Runs first, so the host is prepared before the units are counted and any step runs.
        initialize();
        int total = 0;
        for (Job job : getJobs()) {
            // Every job must be a Step; any other Job type throws ClassCastException here.
            total += ((Step)job).getProgressUnit();
        }
        int done = 0;
        for (Job job : getJobs()) {
            try {
                job.run();
            } catch (JobExecutionException e) {
                // Published before rethrowing, so listeners see the run end even when a step
                // fails.
                publishProgress(100);
                throw e;
            }
            done += ((Step)job).getProgressUnit();
            // Integer division truncates. For example, units 2, 3 and 5 give 20, 50 and 100, while
            // units 1 and 2 give 33 and then 100.
            publishProgress(done * 100 / total);
        }
    }

    private void publishProgress(int progress) {
        DBCAPropertyChangeSupport.getInstance().firePropertyChange(PROGRESS_UPDATED_EVENT, null,
                                                                   Integer.valueOf(progress));
    }
}
