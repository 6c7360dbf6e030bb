package oracle.assistants.dbca.driver;

import oracle.install.commons.util.progress.CompositeJob;

/**
 * A composite job of the tool: its jobs are steps, which run in order with the host as their
 * context. A subclass prepares the host for its steps in {@link #initialize()}.
 */
public class DBCACompositeJob extends CompositeJob {
}
