/*
 * Assigns each instance of a cluster database its own undo tablespace and redo log thread,
 * changing the settings' lists in place. It first collects the clone's undo datafiles and their
 * distinct tablespaces, then the redo groups of thread 1 and the highest group number. It then
 * walks the instances in order, adding undo datafiles and redo groups where the settings lack
 * them. A single shared instance is created on the first call to getInstance.
 */
package oracle.assistants.dbca.util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.enums.StorageContentType;
import oracle.assistants.common.bean.storage.RedologGroupSettings;
import oracle.assistants.common.bean.storage.StorageDataFile;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.assistants.dbca.driver.backend.util.RACConfigHelper;

/**
 * Prepares the settings of a cluster database.
 */
public class PrepareRACBeansHelper {

    private static Logger logger = Logger.getLogger(PrepareRACBeansHelper.class.getName());

    /**
     * Created lazily by getInstance, whose synchronization keeps concurrent first calls from
     * making two instances.
     */
    private static PrepareRACBeansHelper instance;

    private PrepareRACBeansHelper() {
    }

    public static synchronized PrepareRACBeansHelper getInstance() {
        if (instance == null) {
            instance = new PrepareRACBeansHelper();
        }
        return instance;
    }

    /**
     * Gives every instance of the cluster database its undo tablespace and redo log thread: the
     * n-th instance takes the n-th undo tablespace of the clone, else a new UNDOTBS<n> like the
     * first (marked cloned: made once the database is open, not restored), as its own
     * undo_tablespace, and thread n, which gets groups like those of thread 1 (groups of no
     * thread) where it has none, numbered after the highest group.
     */
    public void updateRACUndoRedoConfiguration(DBConfigSettings dbConfigSettings) {
        DBSettings dbSettings = dbConfigSettings.getDbSettings();
        String[] instanceNames = dbSettings.getRacDBSettings().getInstanceNames();
        if (instanceNames == null) {
            return;
        }
        List<StorageDataFile> datafiles = dbSettings.getStorageSettings().getCloneDatafileSettings().getDatafiles();
        List<StorageDataFile> undoFiles = new ArrayList<StorageDataFile>();
        List<String> undoTablespaces = new ArrayList<String>();
        // Tablespaces keep first-seen order, and one with several files is listed once, so
        // instance n maps to the n-th distinct undo tablespace.
        for (StorageDataFile datafile : datafiles) {
            if (datafile.getStorageFileContentType() == StorageContentType.UNDO) {
                undoFiles.add(datafile);
                if (!undoTablespaces.contains(datafile.getTablespace())) {
                    undoTablespaces.add(datafile.getTablespace());
                }
            }
        }
        // The database-wide value is dropped only when undo files exist, because the loop below
        // sets a per-instance value only in that case.
        if (!undoFiles.isEmpty()) {
            dbSettings.getInitParamCollection().getInitParams().remove("undo_tablespace");
        }
        List<RedologGroupSettings> groups = dbSettings.getStorageSettings().getRedologGroupSettings();
        List<RedologGroupSettings> threadOne = new ArrayList<RedologGroupSettings>();
        int lastGroup = 0;
        for (RedologGroupSettings group : groups) {
            // A thread of 0 or less is rewritten to 1 in place, so these groups serve as the
            // templates for the other threads.
            if (group.getThread() <= 1) {
                group.setThread(1);
                threadOne.add(group);
            }
            // Ids must be numeric, or parseInt throws NumberFormatException; with groups 1, 2 and
            // 3, new groups start at 4.
            lastGroup = Math.max(lastGroup, Integer.parseInt(group.getId()));
        }
        for (int n = 1; n <= instanceNames.length; n++) {
            // The list grows by one per missing instance, so get(n - 1) below stays in range. With
            // only UNDOTBS1 and three instances, n=2 adds UNDOTBS2 and n=3 adds UNDOTBS3.
            if (n > undoTablespaces.size() && !undoFiles.isEmpty()) {
                StorageDataFile first = undoFiles.get(0);
                StorageDataFile undo = new StorageDataFile();
                undo.setTablespace("UNDOTBS" + n);
                undo.setStorageFileContentType(StorageContentType.UNDO);
                undo.setLocation(first.getLocation());
                undo.setName(String.format("undotbs%02d.dbf", n));
                undo.setSize(first.getSize());
                undo.setAutoExtend(first.getAutoExtend());
                undo.setConID(first.getConID());
                undo.setCloned(true);
                // Added to the clone's own datafile list, so the new file becomes part of the
                // settings.
                datafiles.add(undo);
                undoTablespaces.add(undo.getTablespace());
            }
            if (!undoFiles.isEmpty()) {
                dbSettings.getInitParamCollection().setInitParam("undo_tablespace", instanceNames[n - 1],
                                                                 undoTablespaces.get(n - 1));
            }
            // Thread 1 never gets groups here, and a thread that already has groups keeps them
            // untouched.
            if (n > 1 && RACConfigHelper.getRedologGroupsInThread(groups, n).isEmpty()) {
                for (RedologGroupSettings template : threadOne) {
                    RedologGroupSettings group = new RedologGroupSettings();
                    // Pre-incremented, so each new group takes the next number across all threads:
                    // with groups 1 to 3 as templates, thread 2 gets 4, 5 and 6.
                    group.setId(String.valueOf(++lastGroup));
                    group.setThread(n);
                    group.setSize(template.getSize());
                    for (RedologGroupSettings.Member templateMember : template.getMembers()) {
                        RedologGroupSettings.Member member = new RedologGroupSettings.Member();
                        member.setLocation(templateMember.getLocation());
                        // The letter comes from the members already added, so a two-member
                        // template gives redo04a.log and redo04b.log, and a one-member template
                        // gives redo04.log.
                        member.setName(String.format("redo%02d%s.log", lastGroup, template.getMembers().size() > 1 ?
                                                     String.valueOf((char)('a' + group.getMembers().size())) : ""));
                        group.getMembers().add(member);
                    }
                    groups.add(group);
                }
            }
            // Reports "none" when the clone has no undo files, since undoTablespaces then stays
            // empty.
            logger.log(Level.INFO, "Instance " + instanceNames[n - 1] + ": thread " + n + ", undo tablespace "
                                   + (n <= undoTablespaces.size() ? undoTablespaces.get(n - 1) : "none"));
        }
    }
}
