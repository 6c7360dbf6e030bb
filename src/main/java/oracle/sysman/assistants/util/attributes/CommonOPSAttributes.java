/*
 * Holds the cluster settings of the database being configured as plain get/set pairs, with no
 * checks or derived values. The array fields start as empty arrays and the server-pool list as an
 * empty list, so readers get no null from them until a setter stores one. Setters keep the array
 * or list they are given, and getters return that same object, so a change made through either is
 * seen by every holder.
 */
package oracle.sysman.assistants.util.attributes;

import java.util.ArrayList;
import java.util.List;

import oracle.sysman.assistants.util.ClusterDatabaseUtils;
import oracle.sysman.assistants.util.hasi.Serverpool;

/**
 * Cluster (RAC) attributes of the database being configured: nodes, instances, server pools and
 * the RAC One Node service.
 */
public class CommonOPSAttributes {

    private String localNodeName;
    private String sidPrefix;
    /**
     * Empty by default; instance names are kept separately in instanceNames, and nothing here ties
     * the two arrays to each other or to matching lengths.
     */
    private String[] nodeNames = new String[0];
    private String[] instanceNames = new String[0];
    private String localInstanceName;
    private String racOneServiceName;
    private String[] serverGroupNames = new String[0];
    private String[] pqPools = new String[0];
    /**
     * The getter returns this live list, so callers may add pools to it directly.
     */
    private List<Serverpool> serverpoolsToCreate = new ArrayList<Serverpool>();
    /**
     * Zero until set; no range is checked.
     */
    private int cardinality;
    /**
     * Null until setClustdbUtils is called.
     */
    private ClusterDatabaseUtils clustdbUtils;

    public String getLocalNodeName() {
        return localNodeName;
    }

    public void setLocalNodeName(String localNodeName) {
        this.localNodeName = localNodeName;
    }

    public String getSidPrefix() {
        return sidPrefix;
    }

    public void setSidPrefix(String sidPrefix) {
        this.sidPrefix = sidPrefix;
    }

    public String[] getNodeNames() {
        return nodeNames;
    }

    public void setNodeNames(String[] nodeNames) {
        this.nodeNames = nodeNames;
    }

    public String[] getInstanceNames() {
        return instanceNames;
    }

    public void setInstanceNames(String[] instanceNames) {
        this.instanceNames = instanceNames;
    }

    public String getLocalInstanceName() {
        return localInstanceName;
    }

    public void setLocalInstanceName(String localInstanceName) {
        this.localInstanceName = localInstanceName;
    }

    public String getRACOneServiceName() {
        return racOneServiceName;
    }

    public void setRACOneServiceName(String racOneServiceName) {
        this.racOneServiceName = racOneServiceName;
    }

    public String[] getServerGroupNames() {
        return serverGroupNames;
    }

    public void setServerGroupNames(String[] serverGroupNames) {
        this.serverGroupNames = serverGroupNames;
    }

    public String[] getPQPools() {
        return pqPools;
    }

    public void setPQPools(String[] pqPools) {
        this.pqPools = pqPools;
    }

    public List<Serverpool> getServerpoolsToCreate() {
        return serverpoolsToCreate;
    }

    /**
     * Null is accepted here and then replaces the empty default list, so later getters may return
     * null.
     */
    public void setServerpoolsToCreate(List<Serverpool> serverpoolsToCreate) {
        this.serverpoolsToCreate = serverpoolsToCreate;
    }

    public int getCardinality() {
        return cardinality;
    }

    public void setCardinality(int cardinality) {
        this.cardinality = cardinality;
    }

    public ClusterDatabaseUtils getClustdbUtils() {
        return clustdbUtils;
    }

    public void setClustdbUtils(ClusterDatabaseUtils clustdbUtils) {
        this.clustdbUtils = clustdbUtils;
    }
}
