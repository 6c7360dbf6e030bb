package oracle.sysman.assistants.util;

/**
 * Gives the {@link InstanceEntryManipulatorOPS} for the Oracle home of a cluster database.
 */
public class InstanceEntryManagerOPS {

    private InstanceEntryManagerOPS() {
    }

    /**
     * @param oracleHome the Oracle home
     * @param sharedHome whether the home is shared by the cluster nodes
     */
    public static InstanceEntryManipulatorOPS getInstanceEntryManipulator(String oracleHome, boolean sharedHome) {
        // Makes a new manipulator on every call; sharedHome is passed through as given.
        return new InstanceEntryManipulatorOPS(oracleHome, sharedHome);
    }
}
