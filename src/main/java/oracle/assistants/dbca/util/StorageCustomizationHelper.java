package oracle.assistants.dbca.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.Size;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.PDBSettings;
import oracle.assistants.common.bean.RACDBSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.common.bean.enums.DBDeploymentType;
import oracle.assistants.common.bean.enums.SizeUnitType;
import oracle.assistants.common.bean.enums.StorageContentType;
import oracle.assistants.common.bean.storage.RedologGroupSettings;
import oracle.assistants.common.bean.storage.StorageDataFile;
import oracle.assistants.common.bean.storage.StorageSettings;
import oracle.assistants.common.bean.storage.TablespaceSettings;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.assistants.dbca.bean.ConfigPreferenceSettings;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.resource.DBCAErrorCode;

/**
 * Derives the undo tablespaces, redo log groups, recovery area size and PDB user tablespaces of a
 * database from its settings.
 */
public class StorageCustomizationHelper {

    private static Logger logger = Logger.getLogger(StorageCustomizationHelper.class.getName());
    private static final String UNDO_TABLESPACE_PREFIX = "UNDOTBS";
    /**
     * Every thread gets at least two groups, whatever the preferences or templates say.
     */
    private static final int MIN_REDO_GROUPS_PER_THREAD = 2;
    /**
     * Used only when neither the preferences nor a template group give a size.
     */
    private static final Size DEFAULT_REDO_LOG_SIZE = new Size(200, SizeUnitType.MB);
    private static final String PDB_USER_TABLESPACE = "USERS";
    private static final String PDB_USER_DATAFILE = "users01.dbf";
    private static final int PDB_USER_DATAFILE_SIZE_MB = 5;

    /**
     * Adds the undo tablespace UNDOTBS<instance number> of the instance being added.
     * @throws AssistantException when the settings have a tablespace of that name already
     */
    public static void updateUndoTablespaceForAddInstance(DBConfigSettings dbConfigSettings,
                                                          int instanceNumber) throws AssistantException {
        // This list belongs to the settings and is changed in place.
        List<TablespaceSettings> tablespaces = dbConfigSettings.getDbSettings().getStorageSettings().getTablespaceSettings();
        TablespaceSettings undo = newUndoTablespace(instanceNumber);
        for (TablespaceSettings tablespace : tablespaces) {
            // Names are compared ignoring case, so "undotbs2" also blocks UNDOTBS2.
            if (tablespace.getId().equalsIgnoreCase(undo.getId())) {
                throw new AssistantException(DBCAErrorCode.UNDO_TABLESPACE_EXISTS_ERR, undo.getId());
            }
        }
        // The owner is the instance of the instance settings; the number only names the
        // tablespace.
        undo.setInstanceName(dbConfigSettings.getInstanceMgmtSettings().getInstanceName());
        tablespaces.add(undo);
        logger.log(Level.INFO, "Undo tablespace " + undo.getId() + " for instance " + undo.getInstanceName());
    }

    /**
     * Builds the redo log groups of the database with those of the added instance's thread, made
     * as for a new database and numbered after the database's groups.
     * @throws AssistantException when the database has groups of the thread already
     */
    public static List<RedologGroupSettings> constructRedologGroupsForAddInstance(DBConfigSettings dbConfigSettings,
                                                                                  int instanceNumber,
                                                                                  int threadNumber) throws AssistantException {
        // A copy, so the settings keep their groups. The result holds the existing groups followed
        // by the new ones.
        List<RedologGroupSettings> groups =
            new ArrayList<RedologGroupSettings>(dbConfigSettings.getDbSettings().getStorageSettings().getRedologGroupSettings());
        for (RedologGroupSettings group : groups) {
            // Only an exact thread match counts as existing.
            if (group.getThread() == threadNumber) {
                throw new AssistantException(DBCAErrorCode.REDO_THREAD_EXISTS_ERR, threadNumber);
            }
        }
        logger.log(Level.INFO, "Redo thread " + threadNumber + " for instance number " + instanceNumber);
        addRedologGroups(dbConfigSettings, groups, threadNumber);
        return groups;
    }

    /**
     * Sets up the undo tablespaces of a new database, one per instance: a single instance database
     * keeps (or gets) one undo tablespace; a cluster database gives the undo tablespaces of the
     * settings to its instances in order and adds UNDOTBS<n> for the n-th instance that has none.
     * The instance names of a cluster database are kept in its cluster settings.
     * @throws AssistantException when the instances of a cluster database are not known
     */
    public static void updateUndotablespaceForCreateDB(DBConfigSettings dbConfigSettings) throws AssistantException {
        DBSettings dbSettings = dbConfigSettings.getDbSettings();
        // This may throw before anything is changed.
        List<String> instanceNames = getInstanceNames(dbSettings);
        boolean isCluster = isCluster(dbSettings);
        if (isCluster) {
            // Names derived from the nodes are stored, so later calls find them in the settings.
            dbSettings.getRacDBSettings().setInstanceNames(instanceNames.toArray(new String[0]));
        }
        List<TablespaceSettings> tablespaces = dbSettings.getStorageSettings().getTablespaceSettings();
        List<TablespaceSettings> undoTablespaces = new ArrayList<TablespaceSettings>();
        for (TablespaceSettings tablespace : tablespaces) {
            if (tablespace.isUndo()) {
                undoTablespaces.add(tablespace);
            }
        }
        // Extra undo tablespaces get no instance. Missing ones are numbered by instance position:
        // two undo tablespaces and four instances add UNDOTBS3 and UNDOTBS4.
        for (int i = 0; i < instanceNames.size(); i++) {
            TablespaceSettings undo;
            if (i < undoTablespaces.size()) {
                undo = undoTablespaces.get(i);
            } else {
                undo = newUndoTablespace(i + 1);
                tablespaces.add(undo);
            }
            // A single instance database leaves the instance name unset.
            if (isCluster) {
                undo.setInstanceName(instanceNames.get(i));
            }
            logger.log(Level.INFO, "Undo tablespace " + undo.getId() + " for instance " + instanceNames.get(i));
        }
    }

    /**
     * Builds the redo log groups of a new database: one thread per undo tablespace that serves an
     * instance (one thread for a single instance database), each with the number of groups of the
     * preferences, else of thread 1 in the settings, and at least two. Group n of a thread takes
     * the size (unless the preferences give one) and member locations of the n-th group of the
     * settings; a redo log location in the settings replaces the member locations, and without
     * either the members go to the datafile location. Groups are numbered across the threads and
     * their members are named redo<group>[a, b, ...].log.
     */
    public static List<RedologGroupSettings> constructRedologGroupsForCreateDB(DBConfigSettings dbConfigSettings) {
        DBSettings dbSettings = dbConfigSettings.getDbSettings();
        int threads = 0;
        for (TablespaceSettings tablespace : dbSettings.getStorageSettings().getTablespaceSettings()) {
            // Only undo tablespaces tied to an instance count, as set by
            // updateUndotablespaceForCreateDB.
            if (tablespace.isUndo() && tablespace.getInstanceName() != null) {
                threads++;
            }
        }
        // A single instance database always has one thread; a cluster has at least one.
        threads = isCluster(dbSettings) ? Math.max(1, threads) : 1;
        List<RedologGroupSettings> groups = new ArrayList<RedologGroupSettings>();
        for (int thread = 1; thread <= threads; thread++) {
            addRedologGroups(dbConfigSettings, groups, thread);
        }
        return groups;
    }

    /**
     * Adds the groups of a thread, numbered after the groups in the list, modeled on the groups of
     * thread 1 in the settings as {@link #constructRedologGroupsForCreateDB} describes.
     */
    private static void addRedologGroups(DBConfigSettings dbConfigSettings, List<RedologGroupSettings> groups, int thread) {
        DBSettings dbSettings = dbConfigSettings.getDbSettings();
        ConfigPreferenceSettings preferences = dbConfigSettings.getConfigPreferenceSettings();
        List<RedologGroupSettings> templateGroups = new ArrayList<RedologGroupSettings>();
        // Groups of thread 0 or below count as thread 1 templates.
        for (RedologGroupSettings group : dbSettings.getStorageSettings().getRedologGroupSettings()) {
            if (group.getThread() <= 1) {
                templateGroups.add(group);
            }
        }
        int lastGroupNumber = 0;
        for (RedologGroupSettings group : groups) {
            // Ids must parse as integers. For a new database the list starts empty, so with three
            // groups per thread, thread 1 gets 1 to 3 and thread 2 gets 4 to 6.
            lastGroupNumber = Math.max(lastGroupNumber, Integer.parseInt(group.getId()));
        }
        // A positive preference wins. Otherwise the template count is used, raised to two below,
        // so no templates still gives two groups.
        int groupsPerThread = preferences.getNumberOfRedoLogsPerInstance() > 0 ?
                              preferences.getNumberOfRedoLogsPerInstance() : templateGroups.size();
        groupsPerThread = Math.max(MIN_REDO_GROUPS_PER_THREAD, groupsPerThread);
        Size preferredSize = preferences.getRedoLogFileSize();
        String redoLogLocation = dbSettings.getRedoLogFileLocation();
        String defaultLocation =
            DBStorageLocationHelper.getInstance().appendDBUniqueName(dbSettings.getDbFileLocation(),
                                                                     dbSettings.getDBUniqueName());
        for (int n = 0; n < groupsPerThread; n++) {
            RedologGroupSettings templateGroup =
                templateGroups.isEmpty() ? null : templateGroups.get(n % templateGroups.size());
            RedologGroupSettings group = new RedologGroupSettings();
            int groupNumber = lastGroupNumber + n + 1;
            group.setId(String.valueOf(groupNumber));
            group.setThread(thread);
            // A preferred size counts only when positive.
            if (preferredSize != null && preferredSize.getValue() > 0) {
                group.setSize(preferredSize);
            } else if (templateGroup != null && templateGroup.getSize() != null) {
                group.setSize(templateGroup.getSize());
            } else {
                group.setSize(DEFAULT_REDO_LOG_SIZE);
            }
            List<RedologGroupSettings.Member> templateMembers = templateGroup != null ?
                templateGroup.getMembers() : new ArrayList<RedologGroupSettings.Member>();
            // Every group gets at least one member, even without a template.
            int memberCount = Math.max(1, templateMembers.size());
            for (int m = 0; m < memberCount; m++) {
                RedologGroupSettings.Member member = new RedologGroupSettings.Member();
                // Letters appear only with several members: group 4 with two members gives
                // redo04a.log and redo04b.log, with one member redo04.log.
                member.setName(String.format("redo%02d%s.log", groupNumber,
                                             memberCount > 1 ? String.valueOf((char)('a' + m)) : ""));
                // A non-empty redo log location overrides the template locations for every member.
                if (redoLogLocation != null && !redoLogLocation.isEmpty()) {
                    member.setLocation(redoLogLocation);
                } else if (m < templateMembers.size() && templateMembers.get(m).getLocation() != null) {
                    member.setLocation(templateMembers.get(m).getLocation());
                } else {
                    member.setLocation(defaultLocation);
                }
                group.getMembers().add(member);
            }
            logger.log(Level.INFO, "Redo log group " + groupNumber + " of thread " + thread + ", " +
                       group.getSize() + ": " + group.getSQLGenerator(false, true).getFilespecsClause());
            groups.add(group);
        }
    }

    /**
     * The recovery area size a new database needs: room for one copy of its datafiles (those of
     * the clone when it comes from a clone template, of its PDBs and the transportable ones) and
     * for two rounds of its redo log groups, and at least {@link DBCAConstants#DEFAULT_FRA_SIZE_VALUE}.
     */
    public static Size getRequiredFRASize(DBConfigSettings dbConfigSettings, boolean isClone) {
        DBSettings dbSettings = dbConfigSettings.getDbSettings();
        StorageSettings storageSettings = dbSettings.getStorageSettings();
        // A copy, so the transportable file list of the settings is not extended.
        List<StorageDataFile> datafiles = new ArrayList<StorageDataFile>(storageSettings.getTransportableDataFiles());
        if (isClone && storageSettings.getCloneDatafileSettings() != null) {
            datafiles.addAll(storageSettings.getCloneDatafileSettings().getDatafiles());
        }
        for (PDBSettings pdbSettings : dbSettings.getPdbSettings()) {
            datafiles.addAll(pdbSettings.getDataFiles());
        }
        long sizeInMB = 0;
        for (StorageDataFile datafile : datafiles) {
            // Temporary files and files without a size are not counted.
            if (datafile.getSize() != null && datafile.getStorageFileContentType() != StorageContentType.TEMPORARY) {
                sizeInMB += datafile.getSize().getValueInMB();
            }
        }
        for (RedologGroupSettings group : storageSettings.getRedologGroupSettings()) {
            if (group.getSize() != null) {
                // Each group counts twice: two threads of three 200 MB groups add 2400 MB.
                sizeInMB += 2 * group.getSize().getValueInMB();
            }
        }
        // The default size is the floor.
        sizeInMB = Math.max(sizeInMB, DBCAConstants.DEFAULT_FRA_SIZE_VALUE.getValueInMB());
        logger.log(Level.INFO, "Required recovery area size: " + sizeInMB + " MB");
        return new Size(sizeInMB, SizeUnitType.MB);
    }

    /**
     * Adds the default user tablespace of a PDB, USERS, with its datafile users01.dbf (5 MB,
     * autoextending) in the given location.
     */
    public static void createPDBUserTablespace(PDBSettings pdbSettings, String pdbDatafileLocation) {
        StorageDataFile datafile = new StorageDataFile();
        datafile.setLocation(pdbDatafileLocation);
        datafile.setName(PDB_USER_DATAFILE);
        datafile.setTablespace(PDB_USER_TABLESPACE);
        datafile.setStorageFileContentType(StorageContentType.PERMANENT);
        datafile.setSize(new Size(PDB_USER_DATAFILE_SIZE_MB, SizeUnitType.MB));
        datafile.setAutoExtend(true);
        pdbSettings.getDataFiles().add(datafile);
    }

    /**
     * The instances of a database: the SID of a single instance database; for a cluster database
     * the instance names of its settings, else "<sid>_1" for RAC One Node, else one per node,
     * "<sid><n>" when admin managed and "<sid>_<n>" when policy managed.
     * @throws AssistantException when a cluster database has neither instance names nor nodes
     */
    public static List<String> getInstanceNames(DBSettings dbSettings) throws AssistantException {
        List<String> instanceNames = new ArrayList<String>();
        // A single instance database, or one of no type, has the SID as its only instance.
        if (!isCluster(dbSettings)) {
            instanceNames.add(dbSettings.getSid());
            return instanceNames;
        }
        RACDBSettings racDBSettings = dbSettings.getRacDBSettings();
        if (racDBSettings.getInstanceNames() != null && racDBSettings.getInstanceNames().length > 0) {
            // Arrays.asList is fixed-size, so callers cannot add to or remove from this result.
            return Arrays.asList(racDBSettings.getInstanceNames());
        }
        boolean policyManaged = dbSettings.getDbDeploymentType() == DBDeploymentType.POLICY_MANAGED;
        int nodes = racDBSettings.getRacNodesList() == null ? 0 : racDBSettings.getRacNodesList().size();
        // RAC One Node has at most one instance and always uses the "_" form: SID orcl gives
        // orcl_1.
        if (dbSettings.getDbConfigType() == DBConfigType.RACONENODE) {
            nodes = Math.min(nodes, 1);
            policyManaged = true;
        }
        if (nodes == 0) {
            throw new AssistantException(DBCAErrorCode.INSTANCES_NOT_KNOWN_ERR, dbSettings.getDBUniqueName());
        }
        for (int n = 1; n <= nodes; n++) {
            // For SID orcl on two nodes, admin managed gives orcl1 and orcl2, policy managed gives
            // orcl_1 and orcl_2.
            instanceNames.add(dbSettings.getSid() + (policyManaged ? "_" : "") + n);
        }
        return instanceNames;
    }

    /**
     * The tablespace has no instance and no datafile yet; callers set the owner.
     */
    private static TablespaceSettings newUndoTablespace(int number) {
        TablespaceSettings undo = new TablespaceSettings();
        undo.setId(UNDO_TABLESPACE_PREFIX + number);
        undo.setUndo(true);
        undo.setLocal(true);
        return undo;
    }

    private static boolean isCluster(DBSettings dbSettings) {
        // A null config type counts as a single instance here.
        return dbSettings.getDbConfigType() != null && dbSettings.getDbConfigType() != DBConfigType.SI;
    }
}
