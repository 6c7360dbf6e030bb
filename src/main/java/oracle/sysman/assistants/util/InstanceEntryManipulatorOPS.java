package oracle.sysman.assistants.util;

/**
 * The instance entries of a cluster database's Oracle home on the cluster nodes: the Windows
 * services and registry entries of its instances.
 */
public class InstanceEntryManipulatorOPS extends InstanceEntryManipulator {
    /**
     * The message of every UnsupportedOperationException thrown by this class.
     */
    private static final String JOB = "Windows services and registry of a cluster database (Windows only)";

    private final boolean sharedHome;

    /**
     * @param oracleHome the Oracle home
     * @param sharedHome whether the home is shared by the cluster nodes
     */
    public InstanceEntryManipulatorOPS(String oracleHome, boolean sharedHome) {
        super(oracleHome);
        this.sharedHome = sharedHome;
    }

    /**
     * Adds the Windows service of an instance on a node.
     *
     * @param dbUniqueName the database unique name
     * @param sid the instance
     * @param node the node
     * @param autoStart whether the service starts automatically
     * @param serviceUser the user the service runs as
     * @param serviceUserPassword the password of that user
     */
    public void addEntry(String dbUniqueName, String sid, String node, boolean autoStart, String serviceUser,
                         String serviceUserPassword) throws InstanceAccessException {
        // Always throws; this six-argument overload does not override the oratab addEntry, which
        // still works on instances of this class.
        throw new UnsupportedOperationException(JOB);
    }

    /**
     * Writes the SID of an instance into the registry of a node.
     *
     * @param node the node
     * @param sid the instance
     */
    public void addSidToRegistry(String node, String sid) throws InstanceAccessException {
        // Always throws, on every platform; no registry value is written.
        throw new UnsupportedOperationException(JOB);
    }
}
