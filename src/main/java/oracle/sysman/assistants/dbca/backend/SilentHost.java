package oracle.sysman.assistants.dbca.backend;

/**
 * The host of a run without a user interface.
 */
public class SilentHost extends Host {

    /**
     * Call {@link #initialize()} before use.
     * @param oracleHome the Oracle home the tool runs from
     * @param commandLineArguments the processed arguments of the tool
     * @param standalone true when the back end runs as its own program, false when a driver of
     *        the setup framework runs it
     */
    public SilentHost(String oracleHome, CommandLineArguments commandLineArguments, boolean standalone) {
        // Does not register itself; call Host.setInstance for Host.getInstance to return this
        // host.
        super(oracleHome, commandLineArguments, standalone);
    }
}
