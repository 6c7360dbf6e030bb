package oracle.sysman.assistants.util;

/**
 * Gives the {@link InstanceEntryManipulator} for an Oracle home.
 */
public class InstanceEntryManager {

    private InstanceEntryManager() {
    }

    public static InstanceEntryManipulator getInstanceEntryManipulator(String oracleHome) {
        // Makes a new manipulator on every call; none is cached.
        return new InstanceEntryManipulator(oracleHome);
    }
}
