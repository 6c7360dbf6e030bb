package oracle.assistants.dbca.util;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.lib.crs.CRSInfo;

/**
 * The Oracle home the tool runs from, with the Oracle base of the user (the ORACLE_BASE
 * environment variable). Set up once by the driver with {@link #getInstance(String)}.
 */
public class DBCAHome {

    private static Logger logger = Logger.getLogger(DBCAHome.class.getName());

    private static DBCAHome instance;

    private final String home;

    private DBCAHome(String home) {
        this.home = home;
    }

    /**
     * Sets up the instance for the given home, replacing one made for another home.
     */
    public static synchronized DBCAHome getInstance(String home) {
        // Asking for the same home returns the existing instance. Asking for another home replaces
        // it, but callers that kept the old instance keep the old home.
        if (instance == null || !instance.home.equals(home)) {
            instance = new DBCAHome(home);
        }
        return instance;
    }

    /**
     * Returns the instance set up by {@link #getInstance(String)}, or null before that.
     */
    public static synchronized DBCAHome getInstance() {
        // Returns null until the driver has called getInstance(String), and any caller that
        // dereferences it fails before then.
        return instance;
    }

    public String getHome() {
        return home;
    }

    public String getOracleBase() {
        // A system property named ORACLE_BASE takes precedence over the environment variable. The
        // result is null when neither is set.
        return System.getProperty("ORACLE_BASE", System.getenv("ORACLE_BASE"));
    }

    /**
     * The path of the database server program of this home.
     */
    public String getOracle() {
        // Built from the home path only; nothing checks that the file exists.
        return home + File.separator + "bin" + File.separator + "oracle";
    }

    /**
     * The nodes of the cluster that are up; none when the clusterware cannot tell them.
     */
    public String[] getNodeNames() {
        try {
            return CRSInfo.getInstance().getAccessibleNodes().toArray(new String[0]);
        } catch (AssistantException e) {
            logger.log(Level.WARNING, "Unable to get the nodes of the cluster", e);
            // Returns an empty array rather than null, so callers can loop without a null check.
            return new String[0];
        }
    }
}
