// Stand-in for the clusterware's not-exists failure (outside code, not part of this product).
package oracle.cluster.util;

/**
 * The clusterware entity asked for does not exist.
 */
public class NotExistsException extends Exception {
    private static final long serialVersionUID = 1L;

    public NotExistsException(String message) {
        super(message);
    }
}
