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

    private String oracleHome;

    private OracleHomeUtil() {
    }

    public static synchronized OracleHomeUtil getInstance() {
        if (oracleHomeUtil == null) {
            oracleHomeUtil = new OracleHomeUtil();
        }
        return oracleHomeUtil;
    }

    /**
     * Sets the home whose database server options are read; nothing in the run asks for an option
     * yet, so none is read here.
     */
    public void initOptions(DBCAHome dbcaHome) {
        oracleHome = dbcaHome.getHome();
        logger.log(Level.INFO, "Options are taken from the home " + oracleHome);
    }
}
