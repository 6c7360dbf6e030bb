package oracle.assistants.common.util;

import oracle.assistants.dbca.util.DBCAHome;

/**
 * Knows the database options that an Oracle home is built with.
 */
public class OracleHomeUtil {

    private static OracleHomeUtil oracleHomeUtil;

    private OracleHomeUtil() {
    }

    public static synchronized OracleHomeUtil getInstance() {
        if (oracleHomeUtil == null) {
            oracleHomeUtil = new OracleHomeUtil();
        }
        return oracleHomeUtil;
    }

    /**
     * Reads the options that the home's database server is built with.
     */
    public void initOptions(DBCAHome dbcaHome) {
        throw new UnsupportedOperationException("silent run startup tasks (executeStartupTasks): options of "
                                                + dbcaHome.getHome());
    }
}
