/*
 * Prepares the Host singleton for template generation: initialize logs a start message, then sets
 * the current mode to 4 and the context operation to 0.
 */
package oracle.assistants.dbca.driver;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.sysman.assistants.dbca.backend.Host;

public class TemplateGenCompositeJob extends DBCACompositeJob {
    private static final Logger logger = Logger.getLogger(TemplateGenCompositeJob.class.getName());

    @Override
    public void initialize() {
        logger.log(Level.INFO, "Initializing template generation composite job");
        Host host = Host.getInstance();

        host.setCurrentMode(4);

        host.setContextOperation(0);
    }
}
