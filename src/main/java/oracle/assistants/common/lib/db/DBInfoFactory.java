package oracle.assistants.common.lib.db;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.util.NotExistsException;
import oracle.sysman.assistants.util.hasi.HADatabaseUtils;
import oracle.sysman.assistants.util.sqlEngine.SQLEngine;

/**
 * Gives the {@link DBInfo} of a database instance of a home, one per home and SID until
 * {@link #disposeDBInfoInstances()} drops them.
 */
public class DBInfoFactory {

    private static final Map<String, DBInfo> dbInfoInstances = new HashMap<String, DBInfo>();

    private DBInfoFactory() {
    }

    /**
     * Gives the instance reached with operating system authentication.
     */
    public static DBInfo getDBInfo(String oracleHome, String sid) {
        // Not synchronized itself, but the call it makes is.
        return getDBInfo(oracleHome, sid, null, null);
    }

    /**
     * Gives the instance reached as the user; a {@link ClusterDBInfo} for a cluster database.
     * @param oracleHome home the instance runs from
     * @param sid SID of the instance
     * @param userName user connecting as SYSDBA, or null for operating system authentication
     * @param password password of the user
     */
    public static synchronized DBInfo getDBInfo(String oracleHome, String sid, String userName, String password) {
        // Home, SID and user are joined by the path separator, e.g. "/u01/db:ORCL:null" on Unix
        // for operating system authentication. The password is not part of the key, so a second
        // call with another password gets the cached session.
        String key = oracleHome + File.pathSeparator + sid + File.pathSeparator + userName;
        DBInfo dbInfo = dbInfoInstances.get(key);
        if (dbInfo == null) {
            dbInfo = createDBInfo(oracleHome, sid, userName, password);
            dbInfoInstances.put(key, dbInfo);
        }
        return dbInfo;
    }

    /**
     * Ends the sessions of the instances given out so far and forgets them.
     */
    public static synchronized void disposeDBInfoInstances() {
        for (DBInfo dbInfo : dbInfoInstances.values()) {
            // Each session is closed before the map is cleared; the next getDBInfo makes a new
            // one.
            dbInfo.closeSQLConnection();
        }
        dbInfoInstances.clear();
    }

    private static DBInfo createDBInfo(String oracleHome, String sid, String userName, String password) {
        // The SID names a cluster database when the clusterware has one of that name; its SQL runs
        // on the database's instance on this node.
        HADatabaseUtils haDatabaseUtils = new HADatabaseUtils(sid);
        // The SID is taken as the database's unique name for the cluster lookup.
        if (haDatabaseUtils.isClusterDatabase()) {
            String instanceName = null;
            try {
                instanceName = haDatabaseUtils.getLocalInstanceName();
            } catch (SoftwareModuleException | NotExistsException e) {
                // the database's name stands for its instance
            }
            // The SID stays the unique name of the ClusterDBInfo even when the SQL session uses
            // the local instance name.
            return new ClusterDBInfo(new SQLEngine(oracleHome, instanceName != null ? instanceName : sid, userName,
                                                   password), sid);
        }
        return new DBInfo(new SQLEngine(oracleHome, sid, userName, password));
    }
}
