// Stand-in for the clusterware's trace (outside code, not part of this product).
package oracle.ops.mgmt.trace;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes trace lines to the log.
 */
public final class Trace {
    private static Logger logger = Logger.getLogger(Trace.class.getName());

    private Trace() {
    }

    public static void out(String message) {
        logger.log(Level.INFO, message);
    }
}
