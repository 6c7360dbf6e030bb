package oracle.sysman.assistants.util;

import java.util.EventListener;

/**
 * Listens to changes of a step context.
 */
public interface StepContextEventListener extends EventListener {

    /**
     * Called with the event whose getType tells what changed.
     */
    void update(StepContextEvent e);
}
