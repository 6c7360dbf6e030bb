package oracle.assistants.common.util;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.base.util.VariableCollectionUtil;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.dbca.util.DBCAHome;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.enums.StorageType;
import oracle.assistants.common.bean.storage.CloneDatafileSettings;
import oracle.assistants.common.bean.storage.CloneTempfileSettings;
import oracle.assistants.common.bean.storage.RedologGroupSettings;
import oracle.assistants.common.bean.storage.StorageDataFile;
import oracle.assistants.common.bean.storage.StorageSettings;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.resource.AssistantErrorCode;
import oracle.sysman.assistants.util.hasi.HAUtils;

/**
 * Rules for the storage locations of a database: default folders, the variables in locations,
 * ASM disk groups, and moving the files of a database to new folders.
 */
public class DBStorageLocationHelper {

    /** Variable standing for the database unique name in locations. */
    public static final String DB_UNIQUE_NAME_VAR = "{DB_UNIQUE_NAME}";

    /** Variable standing for the PDB name in the locations of a PDB's files. */
    public static final String PDB_NAME_VAR = "{PDB_NAME}";

    /**
     * Left in the returned default paths, to be resolved by
     * VariableCollectionUtil.replaceVariables like the other variables.
     */
    private static final String ORACLE_BASE_VAR = "{ORACLE_BASE}";

    private static final String ASM_PREFIX = "+";

    private static final String ONLINE_LOG_DEST_PARAM_PREFIX = "db_create_online_log_dest_";

    private static final String CONTROL_FILES_PARAM = "control_files";

    private static Logger logger = Logger.getLogger(DBStorageLocationHelper.class.getName());

    private static DBStorageLocationHelper dbStorageLocationHelper;

    private DBStorageLocationHelper() {
    }

    /**
     * Synchronized so that concurrent first calls make only one instance.
     */
    public static synchronized DBStorageLocationHelper getInstance() {
        if (dbStorageLocationHelper == null) {
            dbStorageLocationHelper = new DBStorageLocationHelper();
        }
        return dbStorageLocationHelper;
    }

    /**
     * Joins a folder and a file name, e.g. "/u01/oradata" and "temp01.dbf" give
     * "/u01/oradata/temp01.dbf". Without a folder this is the name alone.
     */
    public static String getFilePath(String location, String name) {
        // A null or empty folder gives the name unchanged, e.g. null and "temp01.dbf" give
        // "temp01.dbf".
        if (location == null || location.isEmpty()) {
            return name;
        }
        String folder = trimTrailingSeparators(location);
        // After trimming, the folder still ends with a separator only when it is the root itself,
        // e.g. "/" and "a.dbf" give "/a.dbf" and not "//a.dbf".
        return folder.endsWith(File.separator) ? folder + name : folder + File.separator + name;
    }

    /**
     * @return the default base folder of datafiles, "{ORACLE_BASE}/oradata"
     */
    public static String getDefaultDBStorage() {
        return ORACLE_BASE_VAR + File.separator + "oradata";
    }

    /**
     * @return the default base folder of the fast recovery area, "{ORACLE_BASE}/fast_recovery_area"
     */
    public static String getDefaultFraStorage() {
        return ORACLE_BASE_VAR + File.separator + "fast_recovery_area";
    }

    /**
     * Gives the default audit_file_dest: "{ORACLE_BASE}/admin/{DB_UNIQUE_NAME}/adump" when an
     * Oracle base is set (the ORACLE_BASE of DBCAHome), and the home's rdbms/audit otherwise.
     */
    public static String getDefaultAuditFileDestPath(String oracleHome) {
        // The Oracle base comes from DBCAHome at call time, not from oracleHome. An empty base
        // counts as not set.
        String oracleBase = DBCAHome.getInstance().getOracleBase();
        if (oracleBase == null || oracleBase.isEmpty()) {
            return oracleHome + File.separator + "rdbms" + File.separator + "audit";
        }
        return ORACLE_BASE_VAR + File.separator + "admin" + File.separator + DB_UNIQUE_NAME_VAR + File.separator +
               "adump";
    }

    /**
     * Gives the disk group named by an ASM location, e.g. "+DATA/ORCL/datafile" gives "DATA".
     * @throws AssistantException if the location does not start with "+" and a disk group name
     */
    public static String getDiskGroupNameFromLocWithPrefix(String location) throws AssistantException {
        // Null here covers a null location, one without a leading "+", and an empty name such as
        // "+" or "+/x".
        String diskGroupName = getDiskGroupName(location);
        if (diskGroupName == null) {
            throw new AssistantException(AssistantErrorCode.INVALID_DISKGROUP_LOCATION_ERR, new Object[] {location});
        }
        return diskGroupName;
    }

    /**
     * Reads the redo log groups that the database has, with their threads and member files.
     * @return the groups, in group number order
     */
    public static List<RedologGroupSettings> getExistingRedologGroup(DBInfo dbInfo) throws AssistantException {
        // The join gives one row per member. Rows are ordered by group and then member, so members
        // of a group come together.
        String[][] rows =
            dbInfo.getResultFromQuery("SELECT l.group#, l.thread#, f.member FROM v$log l, v$logfile f " +
                                      "WHERE l.group# = f.group# ORDER BY l.group#, f.member");
        // LinkedHashMap keeps the groups in the order the query first gives them, each group once
        // with all its members.
        Map<String, RedologGroupSettings> groups = new LinkedHashMap<String, RedologGroupSettings>();
        for (String[] row : rows) {
            String id = row[0].trim();
            RedologGroupSettings group = groups.get(id);
            if (group == null) {
                group = new RedologGroupSettings();
                group.setId(id);
                // The thread is read from the first row of the group; every row of a group carries
                // the same v$log thread. A value that is not an integer throws
                // NumberFormatException.
                group.setThread(Integer.parseInt(row[1].trim()));
                groups.put(id, group);
            }
            String memberPath = row[2].trim();
            RedologGroupSettings.Member member = new RedologGroupSettings.Member();
            // Splits at the last separator, e.g. "/u01/oradata/ORCL/redo01.log" gives location
            // "/u01/oradata/ORCL" and name "redo01.log". A path without a separator gets a null
            // location and the whole path as its name.
            int index = memberPath.lastIndexOf(File.separator);
            member.setLocation(index != -1 ? memberPath.substring(0, index) : null);
            member.setName(memberPath.substring(index + 1));
            group.getMembers().add(member);
        }
        return new ArrayList<RedologGroupSettings>(groups.values());
    }

    /**
     * Points the PDB files of the database to a custom folder: every PDB but the seed gets the
     * folder with its name appended (see {@link #appendPDBName}) as its datafile location and as
     * the location of its files.
     */
    public static void processPdbCustomDatafileLocation(DBSettings dbSettings, String pdbCustomDatafileLocation) {
        // getPdbSettings() must not be null here. Null entries are skipped, and the seed keeps its
        // locations whatever the case of its name.
        for (PDBSettings pdbSettings : dbSettings.getPdbSettings()) {
            if (pdbSettings != null && !"PDB$SEED".equalsIgnoreCase(pdbSettings.getPdbName())) {
                // false appends the real name, e.g. "/u02/pdbs" and "PDB1" give "/u02/pdbs/PDB1".
                // A location already ending in PDB1 is kept.
                String location =
                    getInstance().appendPDBName(pdbCustomDatafileLocation, pdbSettings.getPdbName(), false);
                logger.log(Level.INFO, "PDB " + pdbSettings.getPdbName() + " datafile location: " + location);
                pdbSettings.setDatafileLocation(location);
                for (StorageDataFile datafile : pdbSettings.getDataFiles()) {
                    datafile.setLocation(location);
                }
            }
        }
    }

    /**
     * Appends the database unique name as a folder, e.g. "/u01/oradata" and "ORCL" give
     * "/u01/oradata/ORCL". A location that holds the {DB_UNIQUE_NAME} variable or already ends
     * with the name (in any case), and an empty location, are returned as they are.
     */
    public String appendDBUniqueName(String location, String dbUniqueName) {
        return appendFolder(location, dbUniqueName, DB_UNIQUE_NAME_VAR);
    }

    /**
     * Appends a PDB folder to a location, as {@link #appendDBUniqueName} does.
     * @param useVariable true to append the {PDB_NAME} variable, resolved later for each PDB, and
     *        false to append the PDB name itself
     */
    public String appendPDBName(String location, String pdbName, boolean useVariable) {
        return appendFolder(location, useVariable ? PDB_NAME_VAR : pdbName, PDB_NAME_VAR);
    }

    /**
     * Puts the PDB name in place of the {PDB_NAME} variable. A null path is returned as it is.
     */
    public String replacePDBNameVar(String path, String pdbName) {
        // pdbName must not be null. Every occurrence of the variable is replaced.
        return (path == null) ? null : path.replace(PDB_NAME_VAR, pdbName);
    }

    /**
     * Puts the database unique name in place of the {DB_UNIQUE_NAME} variable. A null path is
     * returned as it is.
     */
    public String replaceDBUniqueNameVar(String path, String dbUniqueName) {
        return (path == null) ? null : path.replace(DB_UNIQUE_NAME_VAR, dbUniqueName);
    }

    /**
     * Tells whether the control files and redo logs go to the online log destinations
     * (db_create_online_log_dest_n), where the database names and multiplexes them.
     */
    public boolean isMultiplexControlRedologs(InitParamCollection initParamCollection) {
        // Parameter names are matched by prefix, ignoring case, so any numbered destination
        // counts. One included entry with a non-empty value is enough.
        for (Map.Entry<String, List<InitParamSettings>> entry : initParamCollection.getInitParams().entrySet()) {
            if (entry.getKey().toLowerCase().startsWith(ONLINE_LOG_DEST_PARAM_PREFIX)) {
                for (InitParamSettings initParam : entry.getValue()) {
                    if (initParam.isInclude() && initParam.getValue() != null && !initParam.getValue().isEmpty()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Tells whether the list holds the location; trailing separators do not count, so
     * "/u01/oradata/" matches "/u01/oradata".
     */
    public boolean listContainsLocation(List<String> locations, String location) {
        // Apart from trailing separators, the match is exact: case counts and variables are not
        // resolved. location must not be null, and null list entries are skipped.
        String wanted = trimTrailingSeparators(location);
        for (String listed : locations) {
            if (listed != null && trimTrailingSeparators(listed).equals(wanted)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether the database's files or recovery area are on ASM.
     * @param isClone true to look at the files of the clone too
     */
    public boolean containsASMLocation(DBSettings dbSettings, boolean isClone) {
        // The storage types decide first, and the recovery area counts only when it is configured.
        // Otherwise any unresolved location naming a disk group counts.
        if (dbSettings.getDbFileStorageType() == StorageType.ASM ||
            (dbSettings.isConfigFRA() && dbSettings.getFraStorageType() == StorageType.ASM)) {
            return true;
        }
        for (String location : getStorageLocations(dbSettings, isClone)) {
            if (getDiskGroupName(location) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the disk groups that the database's locations are on, each once.
     * @param isClone true to look at the files of the clone too
     * @return the disk group names, without "+"
     */
    public List<String> getSelectedDiskgroups(DBSettings dbSettings, boolean isClone) throws AssistantException {
        Set<String> diskGroups = new LinkedHashSet<String>();
        VariableCollectionUtil variableCollectionUtil = VariableCollectionUtil.getInstance();
        for (String location : getStorageLocations(dbSettings, isClone)) {
            // Variables are resolved before looking for "+", so a location given by a variable can
            // still name a disk group. The set drops repeats and keeps first-seen order.
            String diskGroupName = getDiskGroupName(variableCollectionUtil.replaceVariables(location));
            if (diskGroupName != null) {
                diskGroups.add(diskGroupName);
            }
        }
        return new ArrayList<String>(diskGroups);
    }

    /**
     * Gives the database's locations that are on ACFS, resolved, each once.
     * @param isClone true to look at the files of the clone too
     */
    public List<String> getSelectedACFSPaths(DBSettings dbSettings, boolean isClone) throws AssistantException {
        Set<String> acfsPaths = new LinkedHashSet<String>();
        VariableCollectionUtil variableCollectionUtil = VariableCollectionUtil.getInstance();
        for (String location : getStorageLocations(dbSettings, isClone)) {
            String path = variableCollectionUtil.replaceVariables(location);
            // ASM locations are skipped before asking HAUtils, so only file-system paths are
            // checked for ACFS.
            if (getDiskGroupName(path) == null && HAUtils.getInstance().isPathOnACFS(path)) {
                acfsPaths.add(path);
            }
        }
        return new ArrayList<String>(acfsPaths);
    }

    /**
     * Gives the folders that the files of a clone database go to, resolved, each once.
     * @param dbSettings settings of the database; its PDBs count when it is a container database
     * @param includeDatafiles whether to give the folders of the datafiles
     * @param includeTempfiles whether to give the folders of the tempfiles
     * @param includeRedologs whether to give the folders of the redo log members
     * @param includeControlfiles whether to give the folders of the control files
     * @throws AssistantException if a variable cannot be resolved
     */
    public List<String> getDatafilesFoldersForDBCreation(DBSettings dbSettings, boolean includeDatafiles,
                                                         boolean includeTempfiles, boolean includeRedologs,
                                                         boolean includeControlfiles) throws AssistantException {
        boolean isCDB = dbSettings.isCDB();
        List<String> files = new ArrayList<String>();
        if (includeDatafiles) {
            files.addAll(StorageSettingsHelper.getDBCloneDatafiles(dbSettings, isCDB, true));
        }
        if (includeTempfiles) {
            files.addAll(StorageSettingsHelper.getCloneTempDatafiles(dbSettings, isCDB, true));
        }
        // Redo log members and control files are resolved here. Datafiles and tempfiles are taken
        // as StorageSettingsHelper gives them.
        VariableCollectionUtil variableCollectionUtil = VariableCollectionUtil.getInstance();
        if (includeRedologs) {
            for (RedologGroupSettings group : dbSettings.getStorageSettings().getRedologGroupSettings()) {
                for (RedologGroupSettings.Member member : group.getMembers()) {
                    files.add(variableCollectionUtil.replaceVariables(getFilePath(member.getLocation(),
                                                                                  member.getName())));
                }
            }
        }
        // Only an included control_files value counts, and its list is split into single paths
        // first.
        if (includeControlfiles && dbSettings.getInitParamCollection() != null) {
            InitParamSettings controlFiles = dbSettings.getInitParamCollection().getInitParam(CONTROL_FILES_PARAM);
            if (controlFiles != null && controlFiles.isInclude() && controlFiles.getValue() != null) {
                for (String controlFile : splitControlFiles(controlFiles.getValue())) {
                    files.add(variableCollectionUtil.replaceVariables(controlFile));
                }
            }
        }
        Set<String> folders = new LinkedHashSet<String>();
        for (String file : files) {
            // getParent gives null for a bare file name, which is left out. The set keeps each
            // folder once, in first-seen order.
            String folder = new File(file).getParent();
            if (folder != null) {
                folders.add(folder);
            }
        }
        return new ArrayList<String>(folders);
    }

    /**
     * Moves the files of the database to new folders, as a rename does. A file under the folder
     * of the root's SYSTEM datafile keeps its place below that folder, e.g. with SYSTEM in
     * "{ORACLE_BASE}/oradata/OLD" a seed file in "{ORACLE_BASE}/oradata/OLD/pdbseed" goes to
     * "&lt;datafile location&gt;/pdbseed". Other datafiles and tempfiles go to the datafile
     * location itself and other files of a PDB to the datafile location with the PDB name
     * appended. The redo log members go to the redo log location when one is given, and are
     * moved like the datafiles otherwise.
     * @param dbSettings settings of the database
     * @param datafileLocation new folder of the datafiles (its variables are resolved)
     * @param redoLogFileLocation new folder of the redo logs, or null or empty (resolved too)
     * @param isClone true to move the datafiles and tempfiles of the clone
     * @param isCDB true to move the files of the PDBs
     */
    public void updateStorageLocationForStorageSettings(DBSettings dbSettings, String datafileLocation,
                                                        String redoLogFileLocation, boolean isClone,
                                                        boolean isCDB) {
        StorageSettings storageSettings = dbSettings.getStorageSettings();
        // A failed resolution is logged, not thrown. From the failing location on, the locations
        // keep their variables and files move to unresolved paths.
        try {
            datafileLocation = VariableCollectionUtil.getInstance().replaceVariables(datafileLocation);
            redoLogFileLocation = VariableCollectionUtil.getInstance().replaceVariables(redoLogFileLocation);
        } catch (AssistantException e) {
            logger.log(Level.WARNING, "Keeping the variables of the new locations", e);
        }
        // Without a clone there is no old root, so every PDB file and every redo member without a
        // redo location goes to its default folder.
        String oldRootLocation = null;
        if (isClone) {
            // The folder of the root's SYSTEM datafile is the old root below which clone files
            // keep their place.
            oldRootLocation = StorageSettingsHelper.getSystemDatafileLocation(storageSettings, true);
            logger.log(Level.INFO, "Moving the clone files from " + oldRootLocation + " to " + datafileLocation);
            List<StorageDataFile> cloneFiles = new ArrayList<StorageDataFile>();
            CloneDatafileSettings cloneDatafileSettings = storageSettings.getCloneDatafileSettings();
            if (cloneDatafileSettings != null) {
                cloneFiles.addAll(cloneDatafileSettings.getDatafiles());
            }
            CloneTempfileSettings cloneTempfileSettings = storageSettings.getCloneTempfileSettings();
            if (cloneTempfileSettings != null) {
                cloneFiles.addAll(cloneTempfileSettings.getTempfiles());
            }
            for (StorageDataFile file : cloneFiles) {
                // With old root "/u01/oradata/OLD" and new "/u02/NEW", "/u01/oradata/OLD/pdbseed"
                // gives "/u02/NEW/pdbseed". A file elsewhere goes to "/u02/NEW".
                file.setLocation(relocate(file.getLocation(), oldRootLocation, datafileLocation));
            }
        }
        if (isCDB && dbSettings.getPdbSettings() != null) {
            for (PDBSettings pdbSettings : dbSettings.getPdbSettings()) {
                // PDB files outside the old root go to the PDB folder, e.g. "/u02/NEW/PDB1". A
                // null PDB datafile location stays null.
                String pdbLocation = appendPDBName(datafileLocation, pdbSettings.getPdbName(), false);
                if (pdbSettings.getDatafileLocation() != null) {
                    pdbSettings.setDatafileLocation(relocate(pdbSettings.getDatafileLocation(), oldRootLocation,
                                                             datafileLocation, pdbLocation));
                }
                for (StorageDataFile file : pdbSettings.getDataFiles()) {
                    file.setLocation(relocate(file.getLocation(), oldRootLocation, datafileLocation, pdbLocation));
                }
            }
        }
        // An empty redo location counts as none, and the members are then moved like the
        // datafiles. Otherwise every member of every group goes to that one folder.
        boolean hasRedoLogFileLocation = redoLogFileLocation != null && !redoLogFileLocation.isEmpty();
        for (RedologGroupSettings group : storageSettings.getRedologGroupSettings()) {
            for (RedologGroupSettings.Member member : group.getMembers()) {
                member.setLocation(hasRedoLogFileLocation ? redoLogFileLocation
                                                          : relocate(member.getLocation(), oldRootLocation,
                                                                     datafileLocation));
            }
        }
    }

    /**
     * Tells whether the home holds the sample schema tablespace for PDBs as a transportable
     * datafile: its metadata and its datafile backup.
     */
    public boolean isSampleSchemaDatafileTransportable(String oracleHome) {
        // Both files must exist as regular files; if either is missing, the result is false.
        return new File(oracleHome, AssistantConstants.PDB_SAMPLE_SCHEMA_METADATA_FILE).isFile() &&
               new File(oracleHome, AssistantConstants.PDB_SAMPLE_SCHEMA_BACKUP_FILE).isFile();
    }

    private static String relocate(String location, String oldRootLocation, String newRootLocation) {
        // A file outside the old root goes to the new root itself.
        return relocate(location, oldRootLocation, newRootLocation, newRootLocation);
    }

    /**
     * Gives the new folder of a file: below the new root when the file was below the old root,
     * the default folder otherwise.
     */
    private static String relocate(String location, String oldRootLocation, String newRootLocation,
                                   String defaultLocation) {
        // Without a location or an old root, the default folder is given.
        if (location != null && oldRootLocation != null) {
            String oldRoot = trimTrailingSeparators(oldRootLocation);
            String folder = trimTrailingSeparators(location);
            // Trailing separators do not count and case does, e.g. "/u01/OLD/" equals old root
            // "/u01/OLD".
            if (folder.equals(oldRoot)) {
                return newRootLocation;
            }
            // The separator makes the match whole folder names only, e.g. old root "/u01/OLD" does
            // not match "/u01/OLD2/x".
            if (folder.startsWith(oldRoot + File.separator)) {
                return trimTrailingSeparators(newRootLocation) + folder.substring(oldRoot.length());
            }
        }
        return defaultLocation;
    }

    /**
     * Gives the folders of the database: its datafile, redo log and recovery area locations and,
     * for a clone, the folders of the clone's files. Empty ones are left out.
     */
    private static List<String> getStorageLocations(DBSettings dbSettings, boolean isClone) {
        // Repeats are kept; null and empty entries are dropped at the end.
        List<String> locations = new ArrayList<String>();
        locations.add(dbSettings.getDbFileLocation());
        locations.add(dbSettings.getRedoLogFileLocation());
        if (dbSettings.isConfigFRA()) {
            locations.add(dbSettings.getFraLocation());
        }
        StorageSettings storageSettings = dbSettings.getStorageSettings();
        if (isClone && storageSettings != null) {
            if (storageSettings.getCloneDatafileSettings() != null) {
                for (StorageDataFile file : storageSettings.getCloneDatafileSettings().getDatafiles()) {
                    locations.add(file.getLocation());
                }
            }
            if (storageSettings.getCloneTempfileSettings() != null) {
                for (StorageDataFile file : storageSettings.getCloneTempfileSettings().getTempfiles()) {
                    locations.add(file.getLocation());
                }
            }
            // Redo members are read only for a clone, where storageSettings is known not to be
            // null.
            for (RedologGroupSettings group : storageSettings.getRedologGroupSettings()) {
                for (RedologGroupSettings.Member member : group.getMembers()) {
                    locations.add(member.getLocation());
                }
            }
        }
        List<String> storageLocations = new ArrayList<String>();
        for (String location : locations) {
            if (location != null && !location.isEmpty()) {
                storageLocations.add(location);
            }
        }
        return storageLocations;
    }

    /**
     * @return the disk group of an ASM location ("+DATA/..." gives "DATA"), or null when the
     *         location is not on ASM
     */
    private static String getDiskGroupName(String location) {
        if (location == null || !location.startsWith(ASM_PREFIX)) {
            return null;
        }
        // The name ends at the first "/", whatever File.separator is, e.g. "+DATA" gives "DATA".
        int end = location.indexOf('/');
        String diskGroupName = (end == -1) ? location.substring(1) : location.substring(1, end);
        // "+" alone or "+/..." gives an empty name, so null.
        return diskGroupName.isEmpty() ? null : diskGroupName;
    }

    /**
     * Splits a control_files value such as ("/u01/c1.ctl", '/u02/c2.ctl') into the paths.
     */
    public static List<String> splitControlFiles(String value) {
        List<String> controlFiles = new ArrayList<String>();
        // value must not be null.
        String list = value.trim();
        // The parentheses are removed only when both ends have one.
        if (list.startsWith("(") && list.endsWith(")")) {
            list = list.substring(1, list.length() - 1);
        }
        // Splits at every comma, so a path holding a comma is cut in two.
        for (String controlFile : list.split(",")) {
            // Leading and trailing quotes of each part, single or double, are removed, e.g.
            // '/u02/c2.ctl' gives /u02/c2.ctl. Parts left empty are dropped.
            String path = controlFile.trim().replaceAll("^[\"']+|[\"']+$", "");
            if (!path.isEmpty()) {
                controlFiles.add(path);
            }
        }
        return controlFiles;
    }

    private static String appendFolder(String location, String folder, String variable) {
        // A location holding the variable already places the folder. A null or empty location is
        // returned as it is.
        if (location == null || location.isEmpty() || location.contains(variable)) {
            return location;
        }
        String base = trimTrailingSeparators(location);
        String lastFolder = base.substring(base.lastIndexOf(File.separator) + 1);
        // Only the last folder is compared, after trailing separators are trimmed and ignoring
        // case. "/u01/oradata/orcl/" with "ORCL" is returned unchanged, trailing separator
        // included.
        if (lastFolder.equalsIgnoreCase(folder)) {
            return location;
        }
        // The result has no trailing separator, e.g. "/u01/oradata/" and "ORCL" give
        // "/u01/oradata/ORCL".
        return base + File.separator + folder;
    }

    private static String trimTrailingSeparators(String location) {
        String trimmed = location;
        // One character is always kept, so "///" becomes "/". Only File.separator is trimmed, and
        // location must not be null.
        while (trimmed.length() > 1 && trimmed.endsWith(File.separator)) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed;
    }
}
