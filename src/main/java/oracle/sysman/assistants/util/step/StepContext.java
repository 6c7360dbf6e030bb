package oracle.sysman.assistants.util.step;

import oracle.sysman.assistants.util.sqlEngine.PerlEngine;

/**
 * What a step runs with: where it logs and the engines it uses.
 */
public interface StepContext {

    /**
     * @return the folder that holds the step logs of the run
     */
    String getLoggingFolder();

    /**
     * @return a new engine that runs SQL scripts in all containers through catcon.pl
     */
    PerlEngine createPerlEngine();

    /**
     * @return the handler that tells the engines which errors of the running step to ignore
     */
    StepErrorHandler getStepErrorHandler();
}
