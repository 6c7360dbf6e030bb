package oracle.assistants.common.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.dbca.util.DBCAHome;

/**
 * Knows the database options that an Oracle home is built with.
 */
public class OracleHomeUtil {
    private static Logger logger = Logger.getLogger(OracleHomeUtil.class.getName());

    private static OracleHomeUtil oracleHomeUtil;

    private OracleHomeUtil() {
    }

    /**
     * The single instance is created on first use; the method is synchronized so that concurrent
     * first calls share one instance.
     */
    public static synchronized OracleHomeUtil getInstance() {
        if (oracleHomeUtil == null) {
            oracleHomeUtil = new OracleHomeUtil();
        }
        return oracleHomeUtil;
    }

    /**
     * Takes the home whose database server options the run uses; no step asks for an option, so
     * none is read.
     */
    public void initOptions(DBCAHome dbcaHome) {
        // Only the home is logged and nothing is stored, so repeated calls change no state.
        logger.log(Level.INFO, "Options are taken from the home " + dbcaHome.getHome());
    }
}
