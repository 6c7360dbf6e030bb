package oracle.sysman.assistants.util;

import java.io.File;

/**
 * Facts about an Oracle home, read from the home's own files.
 */
public class InventoryUtil {

    /**
     * Only static use; no instances.
     */
    private InventoryUtil() {
    }

    /**
     * Tells a grid infrastructure (clusterware) home: it has the clusterware control program
     * {@code bin/crsctl} and the clusterware install folder {@code crs/install}. A database home
     * has neither.
     *
     * @param oracleHome the home to check
     * @return whether the home is a grid infrastructure home
     */
    public static boolean isCRSHome(String oracleHome) {
        // Both must hold; a missing, unreadable or non-folder home gives false.
        return new File(oracleHome, "bin" + File.separator + "crsctl").isFile()
               && new File(oracleHome, "crs" + File.separator + "install").isDirectory();
    }
}
