// Stand-in for the clusterware's database resource failure (outside code, not part of this product).
package oracle.cluster.database;

import oracle.cluster.common.SoftwareModuleException;

/**
 * A database resource operation of the clusterware failed.
 */
public class DatabaseException extends SoftwareModuleException {
    private static final long serialVersionUID = 1L;

    public DatabaseException(String message) {
        super(message);
    }
}
