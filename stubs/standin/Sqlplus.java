// Stand-in for the database's SQL command-line tool sqlplus (outside program): runs the commands and
// statements on standard input against the stand-in database of ORACLE_SID and prints query rows
// with the separator of "set colsep"; statements it does not model are accepted once the instance
// is started (before that, only startup and create spfile/pfile run). A password after IDENTIFIED BY
// is a plain name (a letter, then letters, digits, _, $ or #) or double-quoted, else ORA-00988.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * One session: SQL*Plus commands (connect, set colsep, spool, prompt, exec, startup,
 * shutdown, @script, exit), SQL statements ended by ";" and PL/SQL blocks ended by "/".
 */
class Sqlplus {

    private static final Set<String> COMMANDS =
            Set.of("connect", "set", "spool", "prompt", "exit", "quit", "exec", "execute", "startup", "shutdown");

    /** Work on the database. */
    private interface Work {
        void run() throws Database.Failure, IOException;
    }

    private final Database db = new Database();
    private boolean connected;
    private String container = Database.ROOT;
    private String colsep = " ";
    private Writer spool;

    static int run(String[] args) throws IOException {
        Sqlplus sqlplus = new Sqlplus();
        sqlplus.process(new BufferedReader(new InputStreamReader(System.in)));
        sqlplus.spool("off");
        return 0;
    }

    /**
     * Runs the lines of the input, each statement when complete.
     * @return false when the input ended the session with exit
     */
    private boolean process(BufferedReader in) throws IOException {
        StringBuilder statement = new StringBuilder();
        boolean block = false;
        for (String line; (line = in.readLine()) != null; ) {
            String text = line.trim();
            if (statement.length() == 0) {
                if (text.isEmpty() || text.startsWith("--")) {
                    continue;
                }
                if (text.startsWith("@") || COMMANDS.contains(text.split("[\\s;]+", 2)[0].toLowerCase())) {
                    if (!command(text.replaceAll("[\\s;]+$", ""))) {
                        return false;
                    }
                    continue;
                }
                block = text.matches("(?i)(begin|declare)\\b.*");
            }
            if (!text.equals("/")) {
                statement.append(line).append('\n');
                if (block || !text.endsWith(";")) {
                    continue;
                }
            }
            String sql = statement.toString().trim().replaceAll("[\\s;]+$", "").replaceAll("\\s+", " ");
            statement.setLength(0);
            StandIn.log("sqlplus " + db.sid + ": " + sql);
            boolean plsql = block;
            onDatabase(() -> {
                if (plsql) {
                    plsql(sql);
                } else {
                    sql(sql);
                }
            });
        }
        return true;
    }

    /**
     * Runs a SQL*Plus command.
     * @return false for exit
     */
    private boolean command(String text) throws IOException {
        StandIn.log("sqlplus " + db.sid + ": " + text);
        String[] parts = text.split("\\s+", 2);
        String word = parts[0].toLowerCase(), rest = parts.length > 1 ? parts[1] : "";
        String options = rest.replaceAll("(?i)pfile\\s*=\\s*\\S+", "").toLowerCase();
        Matcher m;
        if (word.startsWith("@")) {
            File script = new File(text.substring(1).trim());
            script = script.getName().contains(".") ? script : new File(script.getPath() + ".sql");
            if (!script.isFile()) {
                print("SP2-0310: unable to open file \"" + script + "\"");
                return true;
            }
            try (BufferedReader in = new BufferedReader(new FileReader(script))) {
                return process(in);
            }
        } else if (word.equals("connect")) {
            // The rest of the line (user, password, connect identifier) is ignored in this stub:
            // the session connects whenever a SID is set, unlike SQL*Plus, which logs in with the
            // given credentials and fails on bad ones.
            connected = db.sid != null;
            container = Database.ROOT;
            if (!connected) {
                print("ORA-12162: TNS:net service name is incorrectly specified");
            }
        } else if ((m = Database.match("set colsep '(.*)'", text)) != null) {
            colsep = m.group(1);
        } else if (word.equals("spool")) {
            spool(rest);
        } else if (word.equals("prompt")) {
            print(rest);
        } else if (word.startsWith("exec")) {
            onDatabase(() -> plsql(rest));
        } else if (word.equals("startup")) {
            Matcher pfile = Database.match(".*pfile\\s*=\\s*'?([^'\\s]+)'?.*", rest);
            onDatabase(() -> db.startup(options.contains("nomount") ? "nomount" : options.contains("mount") ? "mount" : "open",
                                        pfile == null ? null : pfile.group(1), options.contains("restrict")));
        } else if (word.equals("shutdown")) {
            onDatabase(() -> db.shutdown(options.contains("abort")));
        }
        return !word.matches("exit|quit");
    }

    private void spool(String file) throws IOException {
        if (spool != null) {
            spool.close();
            spool = null;
        }
        String[] words = file.split("\\s+");
        if (!words[0].equalsIgnoreCase("off")) {
            // The file name is used exactly as given, unlike SQL*Plus, which adds a default
            // extension such as .lst when the name has none.
            spool = new FileWriter(words[0], words.length > 1 && words[1].equalsIgnoreCase("append"));
        }
    }

    private void print(String line) throws IOException {
        System.out.println(line);
        System.out.flush();
        if (spool != null) {
            spool.write(line + System.lineSeparator());
            spool.flush();
        }
    }

    private void onDatabase(Work work) throws IOException {
        if (!connected) {
            print("SP2-0640: Not connected");
            return;
        }
        db.load();
        try {
            work.run();
        } catch (Database.Failure e) {
            print(e.getMessage());
        } finally {
            db.save();
        }
    }

    private void plsql(String text) throws Database.Failure, IOException {
        requireStarted();
        Matcher m;
        if ((m = Database.match(".*dbms_backup_restore\\.resetCfileSection\\s*\\((.*?)\\).*", text)) != null) {
            db.resetCfileSection(m.group(1));
        } else if ((m = Database.match(".*dbms_xdb_config\\.setHTTPsPort\\s*\\(\\s*(\\d+)\\s*\\).*", text)) != null) {
            db.setHttpsPort(m.group(1));
        } else if ((m = Database.match(".*dbms_registry\\.(loaded|valid)\\s*\\(\\s*'(\\w+)'.*", text)) != null) {
            db.setRegistry(m.group(2).toUpperCase(), m.group(1).toUpperCase());
        }
    }

    private void sql(String sql) throws Database.Failure, IOException {
        if (!sql.matches("(?i)create s?pfile .*")) {
            requireStarted();
        }
        if (Database.match(".* identified by (?!\"[^\"]*\"(?: |$)|[a-z][\\w$#]*(?: |$)).*", sql) != null) {
            throw new Database.Failure("ORA-00988: missing or invalid password(s)");
        }
        Matcher m;
        if ((m = Database.match("select (distinct )?(.+?) from (.+?)(?: where (.+?))?(?: order by (.+))?", sql)) != null) {
            query(m.group(1) != null, m.group(2), m.group(3), m.group(4), m.group(5));
        } else if ((m = Database.match("alter database add logfile (?:thread (\\d+) )?(.*)", sql)) != null) {
            db.addLogfile(m.group(1), m.group(2));
        } else if ((m = Database.match("alter database (enable|disable)(?: public| private)? thread (\\d+)", sql)) != null) {
            db.enableThread(m.group(2), m.group(1).equalsIgnoreCase("enable"));
        } else if ((m = Database.match("alter database drop logfile group (\\d+)", sql)) != null) {
            db.dropLogGroup(m.group(1));
        } else if ((m = Database.match("create undo tablespace \"?(\\w+)\"? datafile (.*?)(?: extent management local)?", sql)) != null) {
            db.createUndoTablespace(container, m.group(1).toUpperCase(), m.group(2));
        } else if (sql.matches("(?i)create controlfile .*")) {
            db.createControlfile(sql);
        } else if ((m = Database.match("create spfile(?: ?= ?'([^']*)')? from pfile(?: ?= ?'([^']*)')?", sql)) != null) {
            db.createSpfile(m.group(1), m.group(2));
        } else if ((m = Database.match("alter database (open|mount)( resetlogs)?", sql)) != null) {
            if (m.group(1).equalsIgnoreCase("open")) {
                db.open(m.group(2) != null);
            } else {
                db.mount();
            }
        } else if ((m = Database.match("alter database (national )?character set internal_convert (\\w+)", sql)) != null) {
            db.setCharacterSet(m.group(1) == null ? "NLS_CHARACTERSET" : "NLS_NCHAR_CHARACTERSET", m.group(2));
        } else if ((m = Database.match("alter tablespace (\\S+) add tempfile (?:'([^']*)' )?size (\\S+)(.*)", sql)) != null) {
            db.addTempfile(container, m.group(1).toUpperCase(), m.group(2), m.group(3), m.group(4).matches("(?i).* reuse\\b.*"));
        } else if ((m = Database.match("alter pluggable database (.+?) (open|close)( read only)?\\b.*", sql)) != null) {
            db.setPdbMode(m.group(1), m.group(2).equalsIgnoreCase("close") ? Database.MOUNTED
                                      : m.group(3) != null ? "READ ONLY" : "READ WRITE");
        } else if ((m = Database.match("alter session set container ?= ?(\\S+)", sql)) != null) {
            db.checkContainer(m.group(1).toUpperCase());
            container = m.group(1).toUpperCase();
        } else if ((m = Database.match("alter system (enable|disable) restricted session", sql)) != null) {
            db.setRestricted(m.group(1).equalsIgnoreCase("enable"));
        } else if ((m = Database.match("alter user (\\S+) account unlock.*", sql)) != null) {
            db.unlock(container, m.group(1));
        } else if ((m = Database.match("create database link (\\S+) connect to (\\S+) identified by (?:\"[^\"]*\"|\\S+) using '([^']*)'", sql)) != null) {
            db.createLink(m.group(1).toUpperCase(), m.group(2), m.group(3));
        } else if ((m = Database.match("drop database link (\\S+)", sql)) != null) {
            db.dropLink(m.group(1).toUpperCase());
        } else if ((m = Database.match("create pluggable database \"?(\\w+)\"? from \"?\\w+\"?@(\\w+)( relocate)?\\b.*", sql)) != null) {
            db.createPdbFromLink(m.group(1).toUpperCase(), m.group(2), m.group(3) != null);
        }
    }

    private void requireStarted() throws Database.Failure {
        if (db.status().equals(Database.IDLE)) {
            throw new Database.Failure("ORA-01034: ORACLE not available");
        }
    }

    /**
     * Prints the rows of the modeled views (several joined, each with an optional alias) that meet
     * the conditions (column compared with a value or column, column IN (values), joined by AND),
     * ordered by column names or positions, without repeats when distinct.
     */
    private void query(boolean distinct, String columnList, String from, String where, String orderBy)
            throws Database.Failure, IOException {
        List<Map<String, String>> rows = new ArrayList<>(List.of(new LinkedHashMap<>()));
        for (String table : from.split(" ?, ?")) {
            String[] words = table.toLowerCase().split(" ");
            List<Map<String, String>> viewRows = db.view(words[0]);
            List<Map<String, String>> joined = new ArrayList<>();
            for (Map<String, String> row : rows) {
                // A view the stub does not model gives no rows here, unlike the database, which
                // raises ORA-00942 for a table or view that does not exist.
                for (Map<String, String> viewRow : viewRows == null ? List.<Map<String, String>>of() : viewRows) {
                    Map<String, String> both = new LinkedHashMap<>(row);
                    both.putAll(viewRow);
                    viewRow.forEach((column, value) -> both.put(words[words.length - 1] + "." + column, value));
                    joined.add(both);
                }
            }
            rows = joined;
        }
        List<String> columns = new ArrayList<>();
        for (String column : columnList.split(" ?, ?")) {
            columns.addAll(!column.equals("*") ? List.of(column.toLowerCase()) : rows.isEmpty() ? List.of()
                           : rows.get(0).keySet().stream().filter(key -> !key.contains(".")).toList());
        }
        rows.removeIf(row -> where != null && !Arrays.stream(where.split("(?i) and ")).allMatch(condition -> holds(condition, row)));
        if (orderBy != null) {
            Comparator<Map<String, String>> order = null;
            for (String key : orderBy.split(" ?, ?")) {
                String column = key.matches("\\d+") ? columns.get(Integer.parseInt(key) - 1) : key;
                Comparator<Map<String, String>> next = (a, b) -> compare(String.valueOf(value(a, column)), String.valueOf(value(b, column)));
                order = order == null ? next : order.thenComparing(next);
            }
            rows.sort(order);
        }
        Set<String> printed = new LinkedHashSet<>();
        // Only the row values are printed, unlike SQL*Plus, which by default also prints column
        // headings and a rows-selected or no-rows-selected message.
        for (Map<String, String> row : rows) {
            String[] values = new String[columns.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = value(row, columns.get(i));
                if (values[i] == null) {
                    // ORA-00904 is only raised while printing a row, so a query with an unknown
                    // column that matches no rows succeeds silently, unlike the database, which
                    // rejects the identifier before any row is read.
                    throw new Database.Failure("ORA-00904: \"" + columns.get(i).toUpperCase() + "\": invalid identifier");
                }
            }
            if (printed.add(String.join(colsep, values)) || !distinct) {
                print(String.join(colsep, values));
            }
        }
    }

    /**
     * @return the row's value of the column, named with or without its view's alias, or null
     */
    private static String value(Map<String, String> row, String column) {
        String name = column.trim().toLowerCase();
        return row.containsKey(name) ? row.get(name) : row.get(name.replaceAll("^\\w+\\.", ""));
    }

    private static int compare(String a, String b) {
        return a.matches("-?\\d+") && b.matches("-?\\d+") ? Long.compare(Long.parseLong(a), Long.parseLong(b)) : a.compareTo(b);
    }

    private static boolean holds(String condition, Map<String, String> row) {
        Matcher m = Database.match("([\\w$#.]+) ?(<=|>=|<>|<|>|=|in) ?(?:\\((.*)\\)|('[^']*'|\\S+))", condition.trim());
        if (m == null) {
            // A condition this pattern cannot parse keeps every row in this stub, unlike the
            // database, which either evaluates the condition or rejects the statement.
            return true;
        }
        String op = m.group(2).toLowerCase();
        return Arrays.stream(m.group(3) != null ? m.group(3).split(",") : new String[] {m.group(4)}).anyMatch(item -> {
            String other = item.trim().startsWith("'") || value(row, item) == null ? literal(item) : value(row, item);
            int c = compare(String.valueOf(value(row, m.group(1))), other);
            return op.equals("<") ? c < 0 : op.equals(">") ? c > 0 : op.equals("<=") ? c <= 0 : op.equals(">=") ? c >= 0
                   : op.equals("<>") ? c != 0 : c == 0;
        });
    }

    private static String literal(String text) {
        String value = text.trim();
        return value.startsWith("'") ? value.substring(1, value.length() - 1).replace("''", "'") : value;
    }
}
