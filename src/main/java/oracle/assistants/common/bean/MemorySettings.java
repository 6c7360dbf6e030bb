package oracle.assistants.common.bean;

/**
 * Memory settings of a database; the memory parameters themselves are derived by the
 * configuration actions.
 */
public class MemorySettings {

    /**
     * Holds no fields, so every instance is the same.
     */
    public MemorySettings() {
    }
}
