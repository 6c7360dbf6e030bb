// Stand-in for the clusterware's software module failure (outside code, not part of this product).
package oracle.cluster.common;

/**
 * A clusterware software module, such as a database resource, failed.
 */
public class SoftwareModuleException extends Exception {
    private static final long serialVersionUID = 1L;

    public SoftwareModuleException(String message) {
        super(message);
    }
}
