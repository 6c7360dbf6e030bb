// Stand-in for the clusterware's already-exists failure (outside code, not part of this product).
package oracle.cluster.util;

/**
 * The clusterware entity to create exists already.
 */
public class AlreadyExistsException extends Exception {
    private static final long serialVersionUID = 1L;

    public AlreadyExistsException(String message) {
        super(message);
    }
}
