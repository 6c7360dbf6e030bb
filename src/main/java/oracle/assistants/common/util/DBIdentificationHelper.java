package oracle.assistants.common.util;

import oracle.assistants.common.bean.enums.DBConfigType;

/**
 * Rules that tie the names of a database together.
 */
public class DBIdentificationHelper {

    /** Longest SID of a single-instance database. */
    private static final int MAX_SID_LENGTH = 12;

    /** Longest SID prefix of a cluster database; the instance number is added to it. */
    private static final int MAX_SID_PREFIX_LENGTH = 8;

    private static DBIdentificationHelper dbIdentificationHelper;

    private DBIdentificationHelper() {
    }

    public static synchronized DBIdentificationHelper getInstance() {
        if (dbIdentificationHelper == null) {
            dbIdentificationHelper = new DBIdentificationHelper();
        }
        return dbIdentificationHelper;
    }

    /**
     * Derives the SID (the SID prefix for a cluster database) from the global database name: the
     * part before the first dot, without characters other than letters, digits and underscores,
     * cut to 12 characters for a single instance and to 8 otherwise. For example "orcl.example.com"
     * gives "orcl".
     */
    public String getSIDFromGDB(String gdbName, DBConfigType dbConfigType) {
        // gdbName must not be null.
        String dbName = gdbName;
        // Only the part before the first dot counts. A name without a dot is taken whole.
        int dotIndex = dbName.indexOf('.');
        if (dotIndex != -1) {
            dbName = dbName.substring(0, dotIndex);
        }
        // Other characters are removed, not replaced, e.g. "my-db.example.com" gives "mydb". A
        // name with no allowed character gives an empty SID.
        String sid = dbName.replaceAll("[^A-Za-z0-9_]", "");
        // Any type other than SI, null included, gets the 8-character limit, e.g. "salesdatabase"
        // gives "salesdat".
        int maxLength = (dbConfigType == DBConfigType.SI) ? MAX_SID_LENGTH : MAX_SID_PREFIX_LENGTH;
        if (sid.length() > maxLength) {
            sid = sid.substring(0, maxLength);
        }
        return sid;
    }
}
