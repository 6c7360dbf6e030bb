package oracle.sysman.assistants.util.asm;

import java.io.File;

import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.dbca.util.DBCAHome;
import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * Helpers for storage on ASM disk groups.
 */
public class ASMUtils {

    /**
     * One instance shared by all callers, so the current disk group name set by one is seen by
     * every other.
     */
    private static final ASMUtils asmUtils = new ASMUtils();

    private String currentDiskGroupName;

    private ASMUtils() {
    }

    public static ASMUtils getASMUtils() {
        return asmUtils;
    }

    /**
     * Tells an ASM path: one that starts with '+', the disk group prefix, e.g. "+DATA/orcl".
     *
     * @param path the path, or null
     * @return whether the path is on ASM (false for null)
     */
    public static boolean isASMPath(String path) {
        return path != null && path.startsWith("+");
    }

    /** SID of the ASM instance of the home. */
    private static final String ASM_SID = "+ASM";

    /**
     * Creates a directory on a disk group through the ASM instance, each missing level from the
     * disk group down; a level that exists already is left as it is.
     *
     * @param path the ASM path of the directory, e.g. "+DATA/orcl/datafile"
     */
    public void createDirOnDiskGroup(String path) throws SQLFatalErrorException, InterruptedException {
        // The '+' is dropped before splitting: "+DATA/orcl/datafile" gives DATA, orcl and
        // datafile.
        String[] levels = path.substring(1).split(File.separator);
        StepSQLInterface sqlEngine =
                DBInfoFactory.getDBInfo(DBCAHome.getInstance().getHome(), ASM_SID).getSQLStepInterface();
        // The disk group itself is never added; a path naming only the disk group adds nothing.
        String directory = "+" + levels[0];
        for (int i = 1; i < levels.length; i++) {
            directory += File.separator + levels[i];
            try {
                // Levels are added from the top down, so each parent exists before its child is
                // added.
                sqlEngine.executeSql("ALTER DISKGROUP " + levels[0] + " ADD DIRECTORY '" + directory + "'");
            } catch (SQLFatalErrorException e) {
                // ORA-15032 with ORA-15056: the directory exists.
                if (!e.getMessage().contains("ORA-15056")) {
                    // Any other failure ends the loop; the levels added before it stay.
                    throw e;
                }
            }
        }
    }

    public String getCurrentDiskGroupName() {
        return currentDiskGroupName;
    }

    public void setCurrentDiskGroupName(String currentDiskGroupName) {
        this.currentDiskGroupName = currentDiskGroupName;
    }
}
