// Stand-in for the clusterware's server failure (outside code, not part of this product).
package oracle.cluster.server;

/**
 * A clusterware server or server pool operation failed.
 */
public class ServerException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServerException(String message) {
        super(message);
    }
}
