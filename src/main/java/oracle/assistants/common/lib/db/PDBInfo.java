package oracle.assistants.common.lib.db;

import java.util.Collections;
import java.util.List;

import oracle.assistants.common.base.exception.AssistantException;

/**
 * A pluggable database of a container database. Its statements run in the PDB's container of the
 * container database's session, which is set back to the root afterwards. Made by
 * {@link PDBInfoFactory}.
 */
public class PDBInfo {

    private final String pdbName;

    private final DBInfo dbInfo;

    PDBInfo(String pdbName, DBInfo dbInfo) {
        this.pdbName = pdbName;
        this.dbInfo = dbInfo;
    }

    /**
     * @return the status of the PDB as the container database lists it (DBA_PDBS), e.g. "NORMAL",
     *         "NEW" or "RELOCATING"; null when the PDB is not listed
     */
    public String getStatus() throws AssistantException {
        String[][] rows = dbInfo.getResultFromQuery("SELECT pdb_name, status FROM dba_pdbs");
        for (String[] row : rows) {
            // Names match ignoring case and surrounding blanks. A row with fewer than two columns
            // is skipped, so a PDB listed only that way gives null.
            if (row.length > 1 && pdbName.equalsIgnoreCase(row[0].trim())) {
                return row[1].trim();
            }
        }
        return null;
    }

    /**
     * Runs a statement in the PDB.
     */
    public void executeSql(String sql) throws AssistantException {
        executeSqls(Collections.singletonList(sql));
    }

    /**
     * Runs the statements in the PDB, in order.
     */
    public void executeSqls(List<String> sqls) throws AssistantException {
        // Every statement of the list runs in this container. The finally block sets the shared
        // session back to the root even when a statement fails, so later statements of that
        // session never run in the PDB.
        dbInfo.executeSql("ALTER SESSION SET CONTAINER = " + pdbName);
        try {
            for (String sql : sqls) {
                dbInfo.executeSql(sql);
            }
        } finally {
            dbInfo.executeSql("ALTER SESSION SET CONTAINER = CDB$ROOT");
        }
    }
}
