package oracle.assistants.dbca.action;

import java.lang.management.ManagementFactory;

import com.sun.management.OperatingSystemMXBean;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.bean.MemorySettings;
import oracle.assistants.dbca.bean.DBConfigSettings;
import oracle.install.commons.flow.DefaultAction;

/**
 * Flow action for the configuration parameters of the database, such as its memory.
 */
public class ConfigurationParamsAction extends DefaultAction {

    private static final long MB = 1024 * 1024;

    /**
     * Fills in the default memory parameters of the database when its init parameters set no
     * memory target: 40 percent of the machine's physical memory, three quarters of it for the
     * SGA (sga_target) and one quarter for the PGA (pga_aggregate_target).
     */
    public void updateMemorySettings(MemorySettings memorySettings, DBConfigSettings dbConfigSettings) {
        InitParamCollection initParamCollection = dbConfigSettings.getDbSettings().getInitParamCollection();
        for (String name : new String[] {"memory_target", "sga_target"}) {
            InitParamSettings initParam = initParamCollection.getInitParam(name);
            // A memory target or SGA target that is included and has a value means the sizes are
            // already chosen, and nothing is changed.
            if (initParam != null && initParam.isInclude() && initParam.getValue() != null) {
                return;
            }
        }
        // Dividing by MB first drops the bytes under a megabyte. E.g. 16 GiB gives 16384 MB, 40
        // percent is 6553 MB, so sga_target is 4914M and pga_aggregate_target is 1638M.
        long memoryMB = ((OperatingSystemMXBean)ManagementFactory.getOperatingSystemMXBean()).getTotalMemorySize()
                        / MB * 40 / 100;
        initParamCollection.setInitParam("sga_target", memoryMB * 3 / 4 + "M");
        initParamCollection.setInitParam("pga_aggregate_target", memoryMB / 4 + "M");
    }
}
