// Stand-in for a database instance and its files (outside program): the instance's state per SID in
// $ORACLE_BASE/standin/db/<SID>/state, plain-text control files (db_name=, datafile=<file#> <name>,
// tempfile=<con id> <tablespace> <name>, resetlogs=YES) and datafiles whose first line is
// "<file#> <original name>", datafile 1 holding the dictionary as KEY=VALUE lines after it
// (database links as LINK.<name>=<user> <connect string>, a PDB's status as PDB_STATUS.<name>,
// tablespaces as TABLESPACE.<name>=<contents>); redo log groups are control file lines
// log=<group> <thread> <status> <members> and the enabled threads thread=<number>.
package standin;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * The database of ORACLE_SID. Each operation checks the instance's state and fails with the
 * database's error lines where the state does not allow it.
 */
class Database {

    static final String IDLE = "IDLE", STARTED = "STARTED", MOUNTED = "MOUNTED", OPEN = "OPEN", ROOT = "CDB$ROOT";
    private static final List<String> STATES = Arrays.asList(IDLE, STARTED, MOUNTED, OPEN);
    private static final Pattern PARAM = Pattern.compile("(?:([^.#=\\s]+)\\.)?(\\w+)\\s*=\\s*(.*)");
    private static final String CREATE_FAILED = "ORA-01503: CREATE CONTROLFILE failed";

    /** A database error; its message holds the error lines. */
    static class Failure extends Exception {
        Failure(String... lines) {
            super(String.join(System.lineSeparator(), lines));
        }
    }

    final String sid = System.getenv("ORACLE_SID");
    private final String home = System.getenv("ORACLE_HOME");
    private final Properties state = new Properties();
    private final File stateFile = new File(StandIn.stateDir(), "db" + File.separator + sid + File.separator + "state");

    static Matcher match(String regex, String text) {
        Matcher m = Pattern.compile("(?is)" + regex).matcher(text);
        return m.matches() ? m : null;
    }

    void load() throws IOException {
        state.clear();
        if (stateFile.isFile()) {
            try (Reader reader = new FileReader(stateFile)) {
                state.load(reader);
            }
        }
    }

    void save() throws IOException {
        stateFile.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(stateFile)) {
            state.store(writer, null);
        }
    }

    String status() {
        return state.getProperty("status", IDLE);
    }

    private void require(String needed) throws Failure {
        int have = STATES.indexOf(status());
        if (have == 0 || have < STATES.indexOf(needed)) {
            throw new Failure(have == 0 ? "ORA-01034: ORACLE not available"
                              : have == 1 ? "ORA-01507: database not mounted" : "ORA-01109: database not open");
        }
    }

    private void requireOpen(String container) throws Failure, IOException {
        require(OPEN);
        if (!container.equals(ROOT) && !pdbMode(container).equals("READ WRITE")) {
            throw new Failure("ORA-01109: database not open");
        }
    }

    private String param(String name) {
        return unquote(state.getProperty("param." + name, "").trim());
    }

    private List<String> paramList(String name) {
        List<String> values = new ArrayList<>();
        for (String item : param(name).replaceAll("^\\(|\\)$", "").split(",")) {
            if (!item.isBlank()) {
                values.add(unquote(item.trim()));
            }
        }
        return values;
    }

    private static String unquote(String s) {
        return s.matches("(\"|').*\\1") ? s.substring(1, s.length() - 1) : s;
    }

    private void readParams(File file, Map<String, String> params) throws Failure, IOException {
        if (!file.isFile()) {
            throw new Failure("ORA-01078: failure in processing system parameters",
                              "LRM-00109: could not open parameter file '" + file + "'");
        }
        for (String line : Files.readAllLines(file.toPath())) {
            Matcher m = PARAM.matcher(line.trim());
            if (m.matches() && (m.group(1) == null || m.group(1).equals("*") || m.group(1).equalsIgnoreCase(sid))) {
                params.put(m.group(2).toLowerCase(), m.group(3).trim());
            }
        }
    }

    private File dbsFile(String name) {
        return new File(home, "dbs" + File.separator + name);
    }

    /**
     * Starts the instance with the pfile given, or else the home's spfile or init file (or the
     * spfile that its SPFILE parameter names), and takes it to the mode: "nomount", "mount" or "open".
     */
    void startup(String mode, String pfile, boolean restrict) throws Failure, IOException {
        if (!status().equals(IDLE)) {
            throw new Failure("ORA-01081: cannot start already-running ORACLE - shut it down first");
        }
        File file = pfile != null ? new File(pfile) : dbsFile("spfile" + sid + ".ora");
        // Without a pfile, only spfile<SID>.ora and then init<SID>.ora are tried here, whereas the
        // database also tries spfile.ora between those two.
        file = file.isFile() || pfile != null ? file : dbsFile("init" + sid + ".ora");
        Map<String, String> params = new LinkedHashMap<>();
        readParams(file, params);
        if (params.containsKey("spfile")) {
            // The named spfile is read here as text lines, whereas the database writes its server
            // parameter file in a binary format that this text reader would not parse.
            readParams(new File(unquote(params.remove("spfile"))), params);
        }
        params.forEach((name, value) -> state.setProperty("param." + name, value));
        state.setProperty("status", STARTED);
        state.setProperty("restricted", String.valueOf(restrict));
        if (!mode.equals("nomount")) {
            mount();
        }
        if (mode.equals("open")) {
            open(false);
        }
    }

    /**
     * Stops the instance; the records of backups and copies stay.
     */
    void shutdown(boolean abort) throws Failure {
        if (status().equals(IDLE) && !abort) {
            throw new Failure("ORA-01034: ORACLE not available", "ORA-27101: shared memory realm does not exist");
        }
        state.keySet().removeIf(key -> !key.toString().matches("(piece|copy)\\..*"));
    }

    void mount() throws Failure, IOException {
        require(STARTED);
        List<String> names = paramList("control_files");
        if (names.isEmpty() || !names.stream().allMatch(name -> new File(name).isFile())) {
            throw new Failure("ORA-00205: error in identifying control file, check alert log for more info");
        }
        state.setProperty("controlfiles", String.join(",", names));
        String ctlName = values("db_name").get(0);
        if (!ctlName.equalsIgnoreCase(param("db_name"))) {
            state.remove("controlfiles");
            throw new Failure("ORA-01103: database name '" + ctlName + "' in control file is not '" + param("db_name") + "'");
        }
        state.setProperty("status", MOUNTED);
    }

    /**
     * Opens the database: RESETLOGS when (and only when) the control file was created with it.
     */
    void open(boolean resetlogs) throws Failure, IOException {
        require(MOUNTED);
        List<String> ctl = controlLines();
        if (resetlogs != ctl.remove("resetlogs=YES")) {
            throw new Failure(resetlogs ? "ORA-01139: RESETLOGS option only valid after an incomplete database recovery"
                                        : "ORA-01589: must use RESETLOGS or NORESETLOGS option for database open");
        }
        for (String datafile : values("datafile")) {
            String[] file = datafile.split(" ", 2);
            // Only the existence of each datafile is checked here, whereas the database also
            // checks each file's header against the control file before it opens.
            if (!new File(file[1]).isFile()) {
                throw new Failure("ORA-01157: cannot identify/lock data file " + file[0] + " - see DBWR trace file",
                                  "ORA-01110: data file " + file[0] + ": '" + file[1] + "'");
            }
        }
        String undo = param("undo_tablespace").toUpperCase();
        if (!undo.isEmpty() && !dictionary().containsKey("TABLESPACE." + undo)) {
            throw new Failure("ORA-30012: undo tablespace '" + undo + "' does not exist or of wrong type");
        }
        String thread = instanceThread();
        if (!values("log").isEmpty() && !ctl.contains("thread=" + thread)) {
            throw new Failure("ORA-01618: redo thread " + thread + " is not enabled - cannot mount");
        }
        List<String[]> logs = logs(ctl, thread);
        if (!logs.isEmpty() && logs.stream().noneMatch(log -> log[2].equals("CURRENT"))) {
            setLogStatus(ctl, logs.get(0), "CURRENT");
        }
        write(ctl);
        state.setProperty("status", OPEN);
        state.setProperty("pdb.PDB$SEED", "READ ONLY");
    }

    /**
     * Writes the control files (control_files, else managed ones) with the database name and the
     * datafiles numbered by their headers, and mounts them.
     */
    void createControlfile(String sql) throws Failure, IOException {
        require(STARTED);
        Matcher m = match("create controlfile (reuse )?(set )?database \"?([^\"\\s]+)\"?(.*)", sql);
        if (m == null) {
            // A CREATE CONTROLFILE statement that this pattern does not match is silently ignored
            // here, whereas the database rejects it with an error.
            return;
        }
        if (!status().equals(STARTED)) {
            throw new Failure("ORA-01100: database already mounted");
        }
        if (m.group(2) != null && !m.group(3).equalsIgnoreCase(param("db_name"))) {
            throw new Failure(CREATE_FAILED, "ORA-01504: database name '" + m.group(3)
                              + "' does not match parameter db_name '" + param("db_name") + "'");
        }
        Map<Integer, String> datafiles = new TreeMap<>();
        Matcher file = Pattern.compile("'([^']*)'").matcher(m.group(4).replaceFirst("(?is).*?\\bdatafile\\b", "")
                                                            .replaceFirst("(?is)\\blogfile\\b.*", ""));
        while (file.find()) {
            String[] header = header(new File(file.group(1)));
            if (header == null) {
                throw new Failure(CREATE_FAILED, "ORA-01565: error in identifying file '" + file.group(1) + "'",
                                  "ORA-27037: unable to obtain file status");
            }
            datafiles.put(Integer.valueOf(header[0]), file.group(1));
        }
        List<String> ctl = new ArrayList<>(List.of("db_name=" + m.group(3), "thread=1"));
        datafiles.forEach((number, path) -> ctl.add("datafile=" + number + " " + path));
        addLogGroups(ctl, "1", m.group(4).replaceFirst("(?is).*?\\blogfile\\b", ""));
        if (Pattern.compile("(?i)(?<!no)resetlogs\\b").matcher(m.group(4)).find()) {
            ctl.add("resetlogs=YES");
        }
        List<String> names = paramList("control_files");
        for (String dest : names.isEmpty() ? List.of("db_create_file_dest", "db_recovery_file_dest") : List.<String>of()) {
            if (!param(dest).isEmpty()) {
                names.add(omfFile(param(dest), "controlfile", "", ".ctl"));
            }
        }
        if (names.isEmpty()) {
            names.add(dbsFile("cntrl" + sid + ".dbf").getPath());
        }
        state.setProperty("controlfiles", String.join(",", names));
        write(ctl);
        state.keySet().removeIf(key -> key.toString().matches("(piece|copy)\\..*"));
        state.setProperty("status", MOUNTED);
    }

    /**
     * Adds the redo log groups "GROUP n [('member', ...)] SIZE s, ..." to a thread, unused;
     * members the text does not name are managed files.
     */
    private void addLogGroups(List<String> ctl, String thread, String groups) throws Failure {
        Matcher group = Pattern.compile("(?i)group\\s+(\\d+)\\s*(?:\\(([^)]*)\\))?\\s*size\\b").matcher(groups);
        while (group.find()) {
            if (log(ctl, group.group(1)) != null) {
                throw new Failure("ORA-01184: logfile group " + group.group(1) + " already exists");
            }
            List<String> members = new ArrayList<>();
            Matcher member = Pattern.compile("'([^']*)'").matcher(group.group(2) == null ? "" : group.group(2));
            while (member.find()) {
                members.add(member.group(1));
            }
            if (members.isEmpty()) {
                String dest = param("db_create_online_log_dest_1");
                members.add(omfFile(dest.isEmpty() ? param("db_create_file_dest") : dest, "onlinelog", "", ".log"));
            }
            ctl.add(logLine(new String[] {group.group(1), thread, "UNUSED", String.join(",", members)}));
        }
    }

    /**
     * Adds redo log groups to a thread (the instance's when none is given).
     */
    void addLogfile(String thread, String groups) throws Failure, IOException {
        require(MOUNTED);
        List<String> ctl = controlLines();
        addLogGroups(ctl, thread == null ? instanceThread() : thread, groups);
        write(ctl);
    }

    /**
     * Enables a thread of two log groups or more, or disables one that this instance does not
     * use; its current log is then inactive.
     */
    void enableThread(String thread, boolean enable) throws Failure, IOException {
        require(OPEN);
        List<String> ctl = controlLines();
        if (enable == ctl.contains("thread=" + thread)) {
            throw new Failure("ORA-01612: thread " + thread + " is already " + (enable ? "enabled" : "disabled"));
        }
        if (enable && logs(ctl, thread).size() < 2) {
            throw new Failure("ORA-01567: thread " + thread + " has less than 2 log files");
        }
        if (!enable && thread.equals(instanceThread())) {
            throw new Failure("ORA-01615: instance " + sid + " (thread " + thread + ") is mounted - cannot disable");
        }
        if (enable) {
            ctl.add("thread=" + thread);
        } else {
            ctl.remove("thread=" + thread);
            logs(ctl, thread).stream().filter(log -> log[2].equals("CURRENT")).forEach(log -> setLogStatus(ctl, log, "INACTIVE"));
        }
        write(ctl);
    }

    /**
     * Drops a log group: of an enabled thread only one that is not current and leaves two.
     */
    void dropLogGroup(String group) throws Failure, IOException {
        require(MOUNTED);
        List<String> ctl = controlLines();
        String[] log = log(ctl, group);
        if (log == null) {
            throw new Failure("ORA-00359: logfile group " + group + " does not exist");
        }
        String instance = "for instance " + sid + " (thread " + log[1] + ")";
        // Only a CURRENT group is refused here, whereas the database also refuses to drop a group
        // that is still ACTIVE, that is, needed for crash recovery.
        if (ctl.contains("thread=" + log[1]) && log[2].equals("CURRENT")) {
            throw new Failure("ORA-01623: log " + group + " is current log " + instance + " - cannot drop");
        }
        if (ctl.contains("thread=" + log[1]) && logs(ctl, log[1]).size() <= 2) {
            throw new Failure("ORA-01567: dropping log " + group + " would leave less than 2 log files " + instance);
        }
        ctl.remove(logLine(log));
        write(ctl);
    }

    /**
     * Creates an undo tablespace with the datafiles "['name'] SIZE s ..., ..." (managed files
     * where unnamed), numbered after the highest datafile number.
     */
    void createUndoTablespace(String container, String name, String datafiles) throws Failure, IOException {
        requireOpen(container);
        if (dictionary().containsKey("TABLESPACE." + name)) {
            throw new Failure("ORA-01543: tablespace '" + name + "' already exists");
        }
        List<String> ctl = controlLines();
        int number = values("datafile").stream().mapToInt(file -> Integer.parseInt(file.split(" ")[0])).max().orElse(0);
        for (String spec : datafiles.split(",")) {
            Matcher file = Pattern.compile("'([^']*)'").matcher(spec);
            String path = file.find() ? file.group(1) : omfFile(param("db_create_file_dest"), "datafile", name.toLowerCase(), ".dbf");
            // Each new datafile holds only its header line, so the SIZE in the statement is
            // ignored here, whereas the database allocates a file of that size.
            write(new File(path), List.of(++number + " " + path));
            ctl.add("datafile=" + number + " " + path);
        }
        write(ctl);
        putDictionary("TABLESPACE." + name, "UNDO");
    }

    private String instanceThread() {
        return param("thread").isEmpty() ? "1" : param("thread");
    }

    /**
     * @return the redo log group's control file entry: group, thread, status, members
     */
    private static String[] log(List<String> ctl, String group) {
        return ctl.stream().filter(line -> line.startsWith("log=" + group + " ")).map(line -> line.substring(4).split(" ", 4))
               .findFirst().orElse(null);
    }

    private static List<String[]> logs(List<String> ctl, String thread) {
        return ctl.stream().filter(line -> line.startsWith("log=")).map(line -> line.substring(4).split(" ", 4))
               .filter(log -> thread == null || log[1].equals(thread)).toList();
    }

    private static String logLine(String[] log) {
        return "log=" + String.join(" ", log);
    }

    private static void setLogStatus(List<String> ctl, String[] log, String status) {
        ctl.set(ctl.indexOf(logLine(log)), logLine(new String[] {log[0], log[1], status, log[3]}));
    }

    /**
     * Writes the spfile with the pfile's values, those for one instance as well.
     */
    void createSpfile(String spfile, String pfile) throws Failure, IOException {
        File file = pfile != null ? new File(pfile) : dbsFile("init" + sid + ".ora");
        readParams(file, new LinkedHashMap<>());
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath())) {
            Matcher m = PARAM.matcher(line.trim());
            if (m.matches()) {
                lines.add((m.group(1) == null ? "*" : m.group(1)) + "." + m.group(2).toLowerCase() + "=" + m.group(3).trim());
            }
        }
        // The spfile is written here as plain text lines of the form scope.name=value, whereas the
        // database writes a binary server parameter file.
        write(new File(spfile != null ? spfile : dbsFile("spfile" + sid + ".ora").getPath()), lines);
    }

    void setRestricted(boolean restricted) throws Failure {
        require(STARTED);
        state.setProperty("restricted", String.valueOf(restricted));
    }

    void setCharacterSet(String parameter, String characterSet) throws Failure, IOException {
        require(OPEN);
        if (!Boolean.parseBoolean(state.getProperty("restricted"))) {
            throw new Failure("ORA-12719: operation requires database is in RESTRICTED mode");
        }
        putDictionary(parameter, characterSet.toUpperCase());
    }

    void addTempfile(String container, String tablespace, String name, String size, boolean reuse)
            throws Failure, IOException {
        requireOpen(container);
        File file = new File(name != null ? name : omfFile(param("db_create_file_dest"), "datafile", tablespace.toLowerCase(), ".tmp"));
        if (file.exists() && !reuse) {
            throw new Failure("ORA-01119: error in creating database file '" + file + "'", "ORA-27038: created file already exists");
        }
        // The tempfile holds a single text line with the tablespace and the size as given, whereas
        // the database allocates space of that size.
        write(file, List.of(tablespace + " " + size));
        List<String> ctl = controlLines();
        ctl.add("tempfile=" + (container.equals(ROOT) ? 1 : pdbs().get(container)) + " " + tablespace + " " + file);
        write(ctl);
    }

    void setPdbMode(String names, String mode) throws Failure, IOException {
        require(OPEN);
        List<String> pdbs = new ArrayList<>(pdbs().keySet());
        pdbs.remove("PDB$SEED");
        for (String pdb : names.equalsIgnoreCase("all") ? pdbs : Arrays.asList(names.toUpperCase().split("\\s*,\\s*"))) {
            checkContainer(pdb);
            state.setProperty("pdb." + pdb, mode);
            if (!mode.equals(MOUNTED)) {
                putDictionary("PDB_STATUS." + pdb, null);
            }
        }
    }

    void createLink(String name, String user, String connectString) throws Failure, IOException {
        require(OPEN);
        if (dictionary().containsKey("LINK." + name)) {
            throw new Failure("ORA-02011: duplicate database link name");
        }
        putDictionary("LINK." + name, user + " " + connectString);
    }

    void dropLink(String name) throws Failure, IOException {
        require(OPEN);
        if (!dictionary().containsKey("LINK." + name)) {
            throw new Failure("ORA-02024: database link not found");
        }
        putDictionary("LINK." + name, null);
    }

    /**
     * Adds the PDB taken over the link, mounted, with the status NEW (RELOCATING when relocated)
     * until its first open.
     */
    void createPdbFromLink(String pdb, String link, boolean relocate) throws Failure, IOException {
        // Only the link's connect string is parsed, and no connection is made and no files are
        // copied, whereas the database connects over the link and copies the source PDB's
        // datafiles.
        remoteGlobalName(link);
        Map<String, Integer> pdbs = pdbs();
        if (pdbs.isEmpty()) {
            throw new Failure("ORA-65090: operation only allowed in a container database");
        }
        if (pdbs.containsKey(pdb)) {
            throw new Failure("ORA-65012: Pluggable database " + pdb + " already exists.");
        }
        putDictionary("PDB." + pdb, String.valueOf(Collections.max(pdbs.values()) + 1));
        putDictionary("PDB_STATUS." + pdb, relocate ? "RELOCATING" : "NEW");
    }

    /**
     * @return the global name of the database the link reaches: the service its connect string names
     */
    private String remoteGlobalName(String link) throws Failure, IOException {
        require(OPEN);
        String target = dictionary().get("LINK." + link.toUpperCase());
        if (target == null) {
            throw new Failure("ORA-02019: connection description for remote database not found");
        }
        // The remote global name is taken from the service name in the connect string here,
        // whereas the database queries it from the remote database, so the two can differ.
        Matcher m = match(".*?(?:/|service_name\\s*=\\s*)([\\w.$#]+).*", target);
        if (m == null) {
            throw new Failure("ORA-12154: TNS:could not resolve the connect identifier specified");
        }
        return m.group(1).toUpperCase();
    }

    void checkContainer(String container) throws Failure, IOException {
        require(MOUNTED);
        if (!container.equals(ROOT) && !pdbs().containsKey(container)) {
            throw new Failure("ORA-65011: Pluggable database " + container + " does not exist.");
        }
    }

    void unlock(String container, String user) throws Failure, IOException {
        requireOpen(container);
        // Any user name is accepted and recorded as OPEN here, whereas the database fails with
        // ORA-01918 when the user does not exist.
        putDictionary("USER." + container + "." + user.toUpperCase(), "OPEN");
    }

    void setRegistry(String component, String status) throws Failure, IOException {
        require(OPEN);
        putDictionary("REGISTRY." + component, status);
    }

    void setHttpsPort(String port) throws Failure, IOException {
        require(OPEN);
        putDictionary("HTTPS_PORT", port);
    }

    /**
     * Forgets the datafile copies (section RTYP_DFILE_COPY) or the backups (section 13) recorded.
     */
    void resetCfileSection(String section) throws Failure {
        require(MOUNTED);
        String records = section.toUpperCase().contains("DFILE_COPY") ? "copy" : section.trim().equals("13") ? "piece" : "";
        state.keySet().removeIf(key -> key.toString().startsWith(records + "."));
    }

    /**
     * Records each file under the prefix that starts with a datafile header as its backup.
     * @return the lines RMAN prints
     */
    List<String> catalog(String prefix) throws Failure, IOException {
        require(MOUNTED);
        List<String> out = new ArrayList<>(List.of("searching for all files that match the pattern " + prefix));
        File start = new File(prefix).getAbsoluteFile();
        if (!start.isDirectory() && !start.getParentFile().isDirectory()) {
            throw new Failure("ORA-19625: error identifying file " + prefix, "ORA-27037: unable to obtain file status");
        }
        try (Stream<Path> paths = Files.walk((start.isDirectory() ? start : start.getParentFile()).toPath())) {
            for (Path path : (Iterable<Path>) paths.sorted()::iterator) {
                String[] header = header(path.toFile());
                if (path.toString().startsWith(prefix) && header != null) {
                    state.setProperty("piece." + header[0], path.toString());
                    out.add("File Name: " + path);
                }
            }
        }
        return out;
    }

    /**
     * Writes the datafile's backup at the new name ("" for a managed one) as a datafile copy, or
     * at its original name.
     */
    String restore(String number, String newname) throws Failure, IOException {
        require(MOUNTED);
        String piece = state.getProperty("piece." + number);
        if (piece == null || header(new File(piece)) == null) {
            throw new Failure("RMAN-06026: some targets not found - aborting restore",
                              "RMAN-06023: no backup or copy of datafile " + number + " found to restore");
        }
        String original = header(new File(piece))[1];
        String label = new File(original).getName().replaceAll("\\d*(\\.\\w+)?$", "").toLowerCase();
        String target = newname == null ? original
                        : newname.isEmpty() ? omfFile(param("db_create_file_dest"), "datafile", label, ".dbf") : newname;
        if (!new File(target).getAbsoluteFile().getParentFile().isDirectory()) {
            throw new Failure("ORA-19504: failed to create file \"" + target + "\"", "ORA-27040: file create error, unable to create file");
        }
        Files.copy(new File(piece).toPath(), new File(target).toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (newname != null) {
            state.setProperty("copy." + number, target);
        }
        return "channel ORA_DISK_1: restoring datafile " + number + " to " + target;
    }

    /**
     * @return the rows of a view modeled here (lower case column names), or null for another view
     */
    List<Map<String, String>> view(String name) throws Failure, IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        if (name.startsWith("global_name@")) {
            rows.add(row("global_name", remoteGlobalName(name.substring(12))));
            return rows;
        }
        switch (name) {
        case "v$database":
            require(MOUNTED);
            rows.add(row("name", values("db_name").get(0), "db_unique_name", uniqueName(), "cdb", pdbs().isEmpty() ? "NO" : "YES",
                         "open_mode", status().equals(OPEN) ? "READ WRITE" : MOUNTED));
            break;
        case "v$controlfile":
            require(MOUNTED);
            controlFiles().forEach(file -> rows.add(row("name", file)));
            break;
        case "v$datafile_copy":
            require(MOUNTED);
            for (String key : new TreeSet<>(state.stringPropertyNames())) {
                if (key.startsWith("copy.")) {
                    rows.add(row("file#", key.substring(5), "name", state.getProperty(key)));
                }
            }
            break;
        case "v$log":
        case "v$logfile":
            require(MOUNTED);
            for (String[] log : logs(controlLines(), null)) {
                for (String member : name.equals("v$log") ? List.of(log[3]) : Arrays.asList(log[3].split(","))) {
                    rows.add(name.equals("v$log") ? row("group#", log[0], "thread#", log[1], "status", log[2], "members",
                                                        String.valueOf(log[3].split(",").length))
                             : row("group#", log[0], "member", member));
                }
            }
            break;
        case "cdb_tablespaces":
        case "dba_tablespaces":
            require(OPEN);
            String root = pdbs().isEmpty() ? "0" : "1";
            dictionary().forEach((key, value) -> {
                if (key.startsWith("TABLESPACE.")) {
                    rows.add(row("tablespace_name", key.substring(11), "contents", value, "con_id", root));
                }
            });
            break;
        case "v$pdbs":
        case "dba_pdbs":
            require(name.equals("v$pdbs") ? MOUNTED : OPEN);
            Map<String, String> dictionary = dictionary();
            pdbs().forEach((pdb, conId) -> rows.add(row("con_id", conId.toString(), "name", pdb, "pdb_name", pdb, "open_mode",
                                                        pdbMode(pdb), "status", dictionary.getOrDefault("PDB_STATUS." + pdb, "NORMAL"))));
            break;
        case "nls_database_parameters":
        case "dba_registry":
            require(OPEN);
            dictionary().forEach((key, value) -> {
                if (key.startsWith("NLS_") && name.startsWith("nls")) {
                    rows.add(row("parameter", key, "value", value));
                } else if (key.startsWith("REGISTRY.") && name.equals("dba_registry")) {
                    rows.add(row("comp_id", key.substring(9), "status", value));
                }
            });
            break;
        default:
            return null;
        }
        return rows;
    }

    private static Map<String, String> row(String... namesAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            row.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return row;
    }

    private String uniqueName() {
        return (param("db_unique_name").isEmpty() ? param("db_name") : param("db_unique_name")).toUpperCase();
    }

    /**
     * @return a new managed file name o1_mf_<label>_<unique>_<ext> in <dest>/<DB_UNIQUE_NAME>/<kind>,
     *         or in the home's dbs folder when no destination is set
     */
    private String omfFile(String dest, String kind, String label, String ext) {
        File dir = dest.isEmpty() ? dbsFile("") : new File(dest, uniqueName() + File.separator + kind);
        dir.mkdirs();
        return new File(dir, "o1_mf_" + label + (label.isEmpty() ? "" : "_") + UUID.randomUUID().toString().substring(0, 8)
                        + "_" + ext).getPath();
    }

    /**
     * @return the datafile number and original name that a datafile or backup piece starts with,
     *         or null
     */
    private static String[] header(File file) throws IOException {
        List<String> lines = file.isFile() ? Files.readAllLines(file.toPath()) : List.of();
        return lines.isEmpty() || !lines.get(0).matches("\\d+\\s+\\S.*") ? null : lines.get(0).split("\\s+", 2);
    }

    private List<String> controlFiles() {
        return Arrays.asList(state.getProperty("controlfiles", "").split(","));
    }

    private List<String> controlLines() throws IOException {
        File file = new File(controlFiles().get(0));
        return file.isFile() ? new ArrayList<>(Files.readAllLines(file.toPath())) : new ArrayList<>();
    }

    private List<String> values(String key) throws IOException {
        List<String> values = new ArrayList<>();
        controlLines().stream().filter(line -> line.startsWith(key + "=")).forEach(line -> values.add(line.substring(key.length() + 1)));
        return values;
    }

    private void write(List<String> controlFileLines) throws Failure, IOException {
        for (String name : controlFiles()) {
            write(new File(name), controlFileLines);
        }
    }

    private static void write(File file, List<String> lines) throws Failure, IOException {
        if (!file.getAbsoluteFile().getParentFile().isDirectory()) {
            throw new Failure("ORA-27040: file create error, unable to create file '" + file + "'");
        }
        Files.write(file.toPath(), lines);
    }

    private File systemFile() throws IOException {
        return values("datafile").stream().filter(file -> file.startsWith("1 ")).map(file -> new File(file.substring(2)))
               .findFirst().orElse(new File(""));
    }

    private Map<String, String> dictionary() throws IOException {
        Map<String, String> dictionary = new TreeMap<>();
        for (String line : systemFile().isFile() ? Files.readAllLines(systemFile().toPath()) : List.<String>of()) {
            if (line.indexOf('=') > 0) {
                dictionary.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
            }
        }
        return dictionary;
    }

    private void putDictionary(String key, String value) throws IOException {
        List<String> lines = new ArrayList<>(Files.readAllLines(systemFile().toPath()));
        lines.removeIf(line -> line.startsWith(key + "="));
        if (value != null) {
            lines.add(key + "=" + value);
        }
        Files.write(systemFile().toPath(), lines);
    }

    private Map<String, Integer> pdbs() throws IOException {
        Map<String, Integer> pdbs = new TreeMap<>();
        dictionary().forEach((key, value) -> {
            if (key.startsWith("PDB.")) {
                pdbs.put(key.substring(4).toUpperCase(), Integer.valueOf(value));
            }
        });
        return pdbs;
    }

    private String pdbMode(String pdb) {
        return state.getProperty("pdb." + pdb, MOUNTED);
    }
}
