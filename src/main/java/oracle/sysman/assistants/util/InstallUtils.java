package oracle.sysman.assistants.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Install-time facts about an Oracle home.
 */
public class InstallUtils {
    private static Logger logger = Logger.getLogger(InstallUtils.class.getName());

    private InstallUtils() {
    }

    /**
     * Gives the ORACLE_BASE_HOME of a home, the folder that holds the files a home writes at run
     * time. The home's {@code install/orabasetab} has lines
     * {@code <home>:<oracle base>:<home name>:<Y|N>}; when the line of this home ends in Y the home
     * is read-only and its base home is {@code <oracle base>/homes/<home name>}. Otherwise (N, no
     * line for the home, or no orabasetab) the base home is the home itself.
     *
     * @param oracleHome the Oracle home
     * @return the ORACLE_BASE_HOME location
     */
    public static String getOraBaseHomeLocation(String oracleHome) {
        File orabasetab = new File(oracleHome, "install" + File.separator + "orabasetab");
        if (orabasetab.isFile()) {
            try {
                for (String line : Files.readAllLines(orabasetab.toPath(), StandardCharsets.UTF_8)) {
                    // E.g. /u01/app/oracle/product/db1:/u01/app/oracle:OraDbHome1:Y gives
                    // /u01/app/oracle/homes/OraDbHome1. split drops trailing empty fields, so a
                    // line with an empty flag has fewer than four fields and is skipped.
                    String[] fields = line.trim().split(":");
                    if (fields.length >= 4 && !fields[0].startsWith("#")
                        && new File(fields[0]).equals(new File(oracleHome))) {
                        if ("Y".equalsIgnoreCase(fields[3])) {
                            return fields[1] + File.separator + "homes" + File.separator + fields[2];
                        }
                        // The first line for this home decides, and later lines for it are
                        // ignored.
                        break;
                    }
                }
            } catch (IOException e) {
                // An unreadable orabasetab falls back to the home itself.
                logger.log(Level.WARNING, "Unable to read " + orabasetab, e);
            }
        }
        return oracleHome;
    }
}
