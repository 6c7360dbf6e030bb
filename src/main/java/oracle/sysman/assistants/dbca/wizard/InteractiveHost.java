package oracle.sysman.assistants.dbca.wizard;

import oracle.sysman.assistants.dbca.backend.CommandLineArguments;
import oracle.sysman.assistants.dbca.backend.Host;

/**
 * The host of a run with a user interface.
 */
public class InteractiveHost extends Host {

    /**
     * Made lazily by getInstance and never replaced afterwards.
     */
    private static InteractiveHost interactiveHost;

    private InteractiveHost(String oracleHome, CommandLineArguments commandLineArguments, boolean standalone) {
        super(oracleHome, commandLineArguments, standalone);
    }

    /**
     * @return the interactive host, made and initialized on the first call
     */
    public static synchronized InteractiveHost getInstance(String oracleHome,
                                                           CommandLineArguments commandLineArguments,
                                                           boolean standalone) {
        // Once the host exists, the arguments of later calls are ignored. synchronized ensures two
        // threads cannot make two hosts.
        if (interactiveHost == null) {
            // This does not call Host.setInstance, so Host.getInstance does not return it by this
            // path.
            interactiveHost = new InteractiveHost(oracleHome, commandLineArguments, standalone);
            interactiveHost.initialize();
        }
        return interactiveHost;
    }
}
