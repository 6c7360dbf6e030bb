// Stand-in for the clusterware's already-disabled failure (outside code, not part of this product).
package oracle.cluster.util;

/**
 * The clusterware resource to disable is disabled already.
 */
public class AlreadyDisabledException extends Exception {
    private static final long serialVersionUID = 1L;

    public AlreadyDisabledException(String message) {
        super(message);
    }
}
