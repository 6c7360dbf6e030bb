// Stand-in for the database's recovery manager rman (outside program): runs the script on standard
// input against the stand-in database of ORACLE_SID: catalog of backup pieces, set newname and
// restore of datafiles; other commands are accepted.
package standin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Runs the commands in order (run blocks included) and stops at the first failure, with status 1.
 */
class Rman {

    static int run(String[] args) throws IOException {
        String script = new String(System.in.readAllBytes()).replaceAll("(?m)#.*$", "").replaceAll("(?i)\\brun\\s*\\{|\\}", ";");
        Database db = new Database();
        Map<String, String> newnames = new HashMap<>();
        for (String command : script.split(";")) {
            String text = command.trim().replaceAll("\\s+", " ");
            if (text.isEmpty()) {
                continue;
            }
            StandIn.log("rman " + db.sid + ": " + text);
            if (text.matches("(?i)exit|quit")) {
                break;
            }
            // No "connect target" is needed here, while rman refuses catalog and restore until a
            // target database is connected.
            db.load();
            try {
                Matcher m;
                if ((m = Database.match("catalog start with '([^']*)'.*", text)) != null) {
                    db.catalog(m.group(1)).forEach(System.out::println);
                } else if ((m = Database.match("set newname for datafile (\\d+) to (?:'([^']*)'|new)", text)) != null) {
                    newnames.put(m.group(1), m.group(2) == null ? "" : m.group(2));
                } else if ((m = Database.match("restore datafile ([\\d, ]+)", text)) != null) {
                    for (String number : m.group(1).trim().split("\\s*,\\s*")) {
                        System.out.println(db.restore(number, newnames.get(number)));
                    }
                }
            } catch (Database.Failure e) {
                System.out.println("RMAN-03002: failure of " + text.split(" ")[0].toLowerCase() + " command");
                System.out.println(e.getMessage());
                return 1;
            } finally {
                db.save();
            }
        }
        return 0;
    }
}
