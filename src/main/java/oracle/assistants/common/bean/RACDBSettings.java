package oracle.assistants.common.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Cluster settings of a database: its nodes, its instance names and the RAC One Node service.
 */
public class RACDBSettings {
    /**
     * Starts empty, and the getter returns the list itself, so nodes can be added in place.
     */
    private List<String> racNodesList = new ArrayList<String>();
    /**
     * Unlike the node list, this starts null. When it is set, index i names the instance on node
     * i.
     */
    private String[] instanceNames;
    private String racOneNodeServiceName;

    public RACDBSettings() {
    }

    public List<String> getRacNodesList() {
        return racNodesList;
    }

    public void setRacNodesList(List<String> racNodesList) {
        this.racNodesList = racNodesList;
    }

    /**
     * Instance names paired by index with the nodes; null when not known.
     */
    public String[] getInstanceNames() {
        return instanceNames;
    }

    public void setInstanceNames(String[] instanceNames) {
        this.instanceNames = instanceNames;
    }

    public String getRacOneNodeServiceName() {
        return racOneNodeServiceName;
    }

    public void setRacOneNodeServiceName(String racOneNodeServiceName) {
        this.racOneNodeServiceName = racOneNodeServiceName;
    }
}
