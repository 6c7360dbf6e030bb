package oracle.assistants.common.lib.db;

import java.io.File;

/**
 * What this node knows about the database instances of its Oracle homes.
 */
public class SystemDBsInfo {

    private static SystemDBsInfo systemDBsInfo;

    private SystemDBsInfo() {
    }

    /**
     * Synchronized so that concurrent first calls make only one instance. Later calls give that
     * same instance.
     */
    public static synchronized SystemDBsInfo getInstance() {
        if (systemDBsInfo == null) {
            systemDBsInfo = new SystemDBsInfo();
        }
        return systemDBsInfo;
    }

    /**
     * Tells whether an instance with the SID is set up on this node in the home, that is whether
     * the home's dbs folder holds its parameter file (init&lt;SID&gt;.ora) or server parameter
     * file (spfile&lt;SID&gt;.ora).
     */
    public boolean isLocalSIDExist(String sid, String oracleHome) {
        File dbsDir = new File(oracleHome, "dbs");
        // Either file is enough. The SID is put into the file names as given, so its case must
        // match where the file system tells case apart.
        return new File(dbsDir, "init" + sid + ".ora").exists() || new File(dbsDir, "spfile" + sid + ".ora").exists();
    }
}
