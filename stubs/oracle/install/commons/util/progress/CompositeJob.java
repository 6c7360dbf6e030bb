// Stand-in for the setup framework's composite job (outside code, not part of this product).
package oracle.install.commons.util.progress;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A job made of jobs. Running it initializes it, then runs its jobs in the order they were
 * added; the first job that fails ends the run.
 */
public class CompositeJob implements Job {
    private static Logger logger = Logger.getLogger(CompositeJob.class.getName());

    private List<Job> jobs = new ArrayList<Job>();

    public void add(Job job) {
        jobs.add(job);
    }

    public List<Job> getJobs() {
        return jobs;
    }

    /**
     * Prepares the composite job before its first job runs; a subclass adds what it needs.
     */
    public void initialize() {
    }

    @Override
    public void run() throws JobExecutionException {
        initialize();
        for (Job job : jobs) {
            logger.log(Level.INFO, "Running job " + job.getClass().getName());
            job.run();
        }
    }
}
