// Stand-in for the clusterware's optional database resource arguments (outside code, not part of this product).
package oracle.cluster.database;

import java.util.List;
import java.util.Map;

import oracle.cluster.asm.DiskGroup;
import oracle.cluster.server.ServerGroup;

/**
 * The optional arguments of a database resource to create: names, password file, storage, the
 * instance placement and the parallel query pools.
 */
public class DatabaseOptionalArgs {
    private String dbName;
    private String dbDomain;
    private String pwFile;
    private String instanceName;
    private List<DiskGroup> diskGroupList;
    private List<String> acfsPaths;
    private Map<String, String> instanceNodeMap;
    private List<ServerGroup> pqPools;

    public String getDBName() {
        return dbName;
    }

    public void setDBName(String dbName) {
        this.dbName = dbName;
    }

    public String getDBDomain() {
        return dbDomain;
    }

    public void setDBDomain(String dbDomain) {
        this.dbDomain = dbDomain;
    }

    public String getPWFile() {
        return pwFile;
    }

    public void setPWFile(String pwFile) {
        this.pwFile = pwFile;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public List<DiskGroup> getDiskGroupList() {
        return diskGroupList;
    }

    public void setDiskGroupList(List<DiskGroup> diskGroupList) {
        this.diskGroupList = diskGroupList;
    }

    public List<String> getACFSPaths() {
        return acfsPaths;
    }

    public void setACFSPaths(List<String> acfsPaths) {
        this.acfsPaths = acfsPaths;
    }

    /**
     * Returns the node of each instance, by instance name.
     */
    public Map<String, String> getInstanceNodeMap() {
        return instanceNodeMap;
    }

    public void setInstanceNodeMap(Map<String, String> instanceNodeMap) {
        this.instanceNodeMap = instanceNodeMap;
    }

    public List<ServerGroup> getPQPools() {
        return pqPools;
    }

    /**
     * Sets the parallel query server pools; the clusterware may refuse them with a
     * DatabaseException.
     */
    public void setPQPools(List<ServerGroup> pqPools) throws DatabaseException {
        this.pqPools = pqPools;
    }
}
