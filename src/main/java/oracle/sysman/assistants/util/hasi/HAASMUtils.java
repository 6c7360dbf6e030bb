package oracle.sysman.assistants.util.hasi;

import java.util.List;

import oracle.cluster.asm.DiskGroup;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.util.NotExistsException;

/**
 * Clusterware helpers for ASM.
 */
public class HAASMUtils {
    private static final String CLUSTER_JOB = "cluster rename (RENAME_DB on RAC/SIHA)";

    private final String asmHome;

    /**
     * @param asmHome the home of the ASM instance, or null for the one the clusterware names
     */
    public HAASMUtils(String asmHome) {
        this.asmHome = asmHome;
    }

    /**
     * @param diskGroups the disk groups to look up, or null for all
     * @return the cluster's disk groups among the given ones
     */
    public List<DiskGroup> getDiskGroups(List<DiskGroup> diskGroups) throws SoftwareModuleException, NotExistsException {
        throw new UnsupportedOperationException(CLUSTER_JOB);
    }
}
