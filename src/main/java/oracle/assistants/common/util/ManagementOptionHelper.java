package oracle.assistants.common.util;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Defaults for the management options of a database, such as EM Database Express.
 */
public class ManagementOptionHelper {

    private static Logger logger = Logger.getLogger(ManagementOptionHelper.class.getName());

    private ManagementOptionHelper() {
    }

    /**
     * Finds the first port of the EM Database Express range that is free on this host.
     * @param oracleHome home of the database
     * @return the port, or 0 when every port of the range is taken
     */
    public static int getDefaultEMDBExpressPort(String oracleHome) {
        for (int port = AssistantConstants.EM_DB_EXPRESS_PORT_START_RANGE;
             port <= AssistantConstants.EM_DB_EXPRESS_PORT_END_RANGE; port++) {
            // A port counts as free when a server socket can bind to it; the socket is closed
            // again before the port is returned, so the port is only known to have been free at
            // that moment.
            try (ServerSocket socket = new ServerSocket(port)) {
                return port;
            } catch (IOException e) {
                logger.log(Level.FINE, "Port " + port + " is in use");
            }
        }
        logger.log(Level.WARNING, "No free port for EM Database Express in the home " + oracleHome);
        // 0 is the signal for no free port, as 0 lies outside any range the loop tries.
        return 0;
    }
}
