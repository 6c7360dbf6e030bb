// Stand-in for the clusterware's cluster utility failure (outside code, not part of this product).
package oracle.ops.mgmt.has;

/**
 * A cluster utility operation failed.
 */
public class ClusterUtilException extends Exception {
    private static final long serialVersionUID = 1L;

    public ClusterUtilException(String message) {
        super(message);
    }
}
