package oracle.sysman.assistants.util;

import java.util.EventObject;

/**
 * Tells {@link StepContextEventListener}s that something in a step context changed.
 */
public class StepContextEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /** What changed. */
    public enum Type {
        /** The location of the database's alert log is now known or has changed. */
        ALERT_LOG_UPDATED
    }

    private final Type type;

    /**
     * @param source the step context that changed
     * @param type what changed
     */
    public StepContextEvent(Object source, Type type) {
        // EventObject rejects a null source with IllegalArgumentException; the type may be null.
        super(source);
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
