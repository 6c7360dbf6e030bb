package oracle.sysman.assistants.util;

/**
 * An Oracle home, given by its location.
 */
public class OracleHome {

    private final String home;

    public OracleHome(String home) {
        // Kept as given: neither checked nor normalized, and null is accepted.
        this.home = home;
    }

    public String getHome() {
        return home;
    }
}
