package oracle.sysman.assistants.util.hasi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.assistants.common.lib.crs.CRSCommand;
import oracle.cluster.asm.DiskGroup;
import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.util.NotExistsException;

/**
 * Clusterware helpers for ASM: the disk groups the clusterware knows, one a line from
 * {@code srvctl config diskgroup}.
 */
public class HAASMUtils {

    private final String asmHome;

    /**
     * @param asmHome the home of the ASM instance, or null for the one the clusterware names
     */
    public HAASMUtils(String asmHome) {
        // Kept as given, null included; each lookup runs srvctl in this home.
        this.asmHome = asmHome;
    }

    /**
     * @param diskGroupNames the names of the disk groups to look up, without "+"
     * @return the cluster's disk groups of those names
     * @throws NotExistsException when the clusterware has no disk group of a name
     */
    public List<DiskGroup> getDiskGroups(List<String> diskGroupNames) throws SoftwareModuleException, NotExistsException {
        CRSCommand config;
        try {
            config = CRSCommand.runIn(asmHome, "srvctl", "config", "diskgroup");
        } catch (IOException e) {
            // An I/O failure to run srvctl is reported as a SoftwareModuleException with its
            // message.
            throw new SoftwareModuleException(e.getMessage());
        }
        if (!config.succeeded()) {
            // A failing srvctl yields an exception carrying its output; nothing is looked up.
            throw new SoftwareModuleException(config.toString());
        }
        List<DiskGroup> diskGroups = new ArrayList<DiskGroup>();
        // srvctl runs even for an empty list, which gives an empty result. The first unknown name
        // stops the lookup.
        for (String name : diskGroupNames) {
            // Names are looked up and returned in upper case, so "data" finds DATA.
            if (!config.getOutput().contains(name.toUpperCase())) {
                throw new NotExistsException("The disk group " + name + " is not one of the cluster's " + config.getOutput());
            }
            diskGroups.add(new DiskGroup(name.toUpperCase()));
        }
        return diskGroups;
    }
}
