// Stand-in for the clusterware's server group (outside code, not part of this product).
package oracle.cluster.server;

/**
 * A server group (server pool) of the cluster, by name.
 */
public class ServerGroup {
    private String name;

    public ServerGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
