// Stand-in for the clusterware's node failure (outside code, not part of this product).
package oracle.ops.mgmt.nodeapps;

/**
 * A cluster node operation failed.
 */
public class NodeException extends Exception {
    private static final long serialVersionUID = 1L;

    public NodeException(String message) {
        super(message);
    }
}
