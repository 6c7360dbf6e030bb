package oracle.assistants.common.base.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Names and lists of initialization parameters.
 */
public final class InitParamConstants {
    /**
     * Parameters left out of the temporary parameter file of a database rename: the cluster and
     * listener settings, which the single instance that recreates the control file must not use.
     */
    public static final List<String> RENAMEDB_EXCLUDE_INIT_PARAM_LIST =
            Collections.unmodifiableList(Arrays.asList("cluster_database", "instance_number", "thread",
                                                       "local_listener", "remote_listener"));

    /**
     * Never instantiated; the list above cannot be changed at run time, as adding or removing
     * fails.
     */
    private InitParamConstants() {
    }
}
