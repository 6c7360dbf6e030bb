// Stand-in for the clusterware's server (outside code, not part of this product).
package oracle.cluster.server;

/**
 * A server (node) of the cluster, by name.
 */
public class Server {
    private String name;

    public Server(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
