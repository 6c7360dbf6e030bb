package oracle.assistants.common.bean.enums;

/**
 * Storage of database files: file system or Automatic Storage Management.
 */
public enum StorageType {
    /**
     * FS and ASM are the exact names valueOf expects, case included.
     */
    FS,
    ASM
}
