package oracle.sysman.assistants.util.asm;

import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;

/**
 * Helpers for storage on ASM disk groups.
 */
public class ASMUtils {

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

    /**
     * Creates a directory on a disk group.
     *
     * @param path the ASM path of the directory, e.g. "+DATA/orcl/datafile"
     */
    public void createDirOnDiskGroup(String path) throws SQLFatalErrorException, InterruptedException {
        throw new UnsupportedOperationException("ASM directories, cluster rename (RENAME_DB on RAC/SIHA)");
    }

    public String getCurrentDiskGroupName() {
        return currentDiskGroupName;
    }

    public void setCurrentDiskGroupName(String currentDiskGroupName) {
        this.currentDiskGroupName = currentDiskGroupName;
    }
}
