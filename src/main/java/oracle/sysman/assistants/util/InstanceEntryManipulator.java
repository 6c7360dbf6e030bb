package oracle.sysman.assistants.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The instance entries of an Oracle home: the oratab entries of its instances and the names of
 * their init parameter and password files.
 * <p>
 * The oratab is {@code /etc/oratab}, or the file that the system property
 * {@value #ORATAB_PROPERTY} names. Its entries are lines {@code <sid>:<oracle home>:<Y|N>}, Y when
 * the instance is started automatically; lines starting with '#' are comments.
 */
public class InstanceEntryManipulator {
    private static Logger logger = Logger.getLogger(InstanceEntryManipulator.class.getName());

    /** System property naming the oratab file to use instead of /etc/oratab. */
    public static final String ORATAB_PROPERTY = "oracle.assistant.oratab";
    private static final String DEFAULT_ORATAB = "/etc/oratab";

    protected final String oracleHome;

    public InstanceEntryManipulator(String oracleHome) {
        this.oracleHome = oracleHome;
    }

    /**
     * Adds the oratab entry of an instance of this home.
     *
     * @param sid the instance
     * @param autoStart whether the instance is started automatically (Y) or not (N)
     * @param replace whether an existing entry for the same SID is replaced
     * @throws InstanceAccessException if the oratab has an entry for the SID and replace is false,
     *         or if the oratab cannot be read or written
     */
    public void addEntry(String sid, boolean autoStart, boolean replace) throws InstanceAccessException {
        // The oratab location is read on every call, so a change of the system property applies to
        // the next entry.
        File oratab = getOratab();
        String entry = sid + ":" + oracleHome + ":" + (autoStart ? "Y" : "N");
        try {
            List<String> lines = new ArrayList<String>();
            // A missing oratab is created, holding only this entry.
            if (oratab.exists()) {
                lines.addAll(Files.readAllLines(oratab.toPath(), StandardCharsets.UTF_8));
            }
            boolean found = false;
            for (int i = 0; i < lines.size(); i++) {
                // Lines are trimmed only for matching; a replaced entry is written without its
                // leading whitespace.
                String line = lines.get(i).trim();
                // Matching on "<sid>:" keeps SID orcl from matching an entry of orcl2. Every entry
                // of the SID is replaced, not only the first.
                if (!line.startsWith("#") && line.startsWith(sid + ":")) {
                    if (!replace) {
                        // Thrown before anything is written, so the oratab stays as it was.
                        throw new InstanceAccessException("The oratab " + oratab + " already has an entry for " + sid + ": " + line);
                    }
                    lines.set(i, entry);
                    found = true;
                }
            }
            if (!found) {
                lines.add(entry);
            }
            // The whole oratab is rewritten in UTF-8, comments and other entries in their order.
            Files.write(oratab.toPath(), lines, StandardCharsets.UTF_8);
            logger.log(Level.INFO, "Oratab " + oratab + " entry: " + entry);
        } catch (IOException e) {
            throw new InstanceAccessException("Unable to update the oratab " + oratab + ": " + e.getMessage(), e);
        }
    }

    /**
     * @param sid the instance
     * @return the init parameter file of the instance, {@code <home>/dbs/init<sid>.ora}
     */
    public String getIFileName(String sid) {
        // E.g. home /u01/db and SID orcl give /u01/db/dbs/initorcl.ora where the separator is '/'.
        return getDbsFolder() + File.separator + "init" + sid + ".ora";
    }

    /**
     * @param sid the instance
     * @return the password file of the instance, {@code <home>/dbs/orapw<sid>}
     */
    public String getPasswordFile(String sid) {
        // E.g. home /u01/db and SID orcl give /u01/db/dbs/orapworcl.
        return getDbsFolder() + File.separator + "orapw" + sid;
    }

    private String getDbsFolder() {
        return oracleHome + File.separator + "dbs";
    }

    private static File getOratab() {
        return new File(System.getProperty(ORATAB_PROPERTY, DEFAULT_ORATAB));
    }
}
