package oracle.assistants.common.base.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The initialization parameters of a database: the values of each parameter, by parameter name.
 * A value with no sid (or sid "*") is for all instances.
 */
public class InitParamCollection {
    /**
     * A sid of "*" is matched exactly like a null sid.
     */
    private static final String ALL_INSTANCES = "*";

    /**
     * The default map keeps parameter names in the order they were first added.
     */
    private Map<String, List<InitParamSettings>> initParams =
            new LinkedHashMap<String, List<InitParamSettings>>();

    public Map<String, List<InitParamSettings>> getInitParams() {
        return initParams;
    }

    public void setInitParams(Map<String, List<InitParamSettings>> initParams) {
        // The given map is used as is, not copied, so later changes through this collection land
        // in it.
        this.initParams = initParams;
    }

    /**
     * Returns the value of the parameter for all instances, or null when it has none.
     */
    public InitParamSettings getInitParam(String name) {
        return getInitParam(name, null);
    }

    /**
     * Returns the value of the parameter for the instance with the given sid (null for all
     * instances), or null when it has none.
     */
    public InitParamSettings getInitParam(String name, String sid) {
        List<InitParamSettings> values = initParams.get(name);
        if (values != null) {
            // The first value that matches the sid wins; any later duplicate for the same sid is
            // never returned.
            for (InitParamSettings initParam : values) {
                if (isForSid(initParam, sid)) {
                    return initParam;
                }
            }
        }
        return null;
    }

    /**
     * Sets the value of the parameter for all instances, adding it when missing.
     */
    public void setInitParam(String name, String value) {
        setInitParam(name, null, value);
    }

    /**
     * Sets the value of the parameter for the instance with the given sid (null for all
     * instances), adding it when missing. The value is included.
     */
    public void setInitParam(String name, String sid, String value) {
        // Looking up first keeps one value per sid: an existing value is updated rather than a
        // second one added.
        InitParamSettings initParam = getInitParam(name, sid);
        if (initParam == null) {
            initParam = new InitParamSettings();
            initParam.setSid(sid);
            List<InitParamSettings> values = initParams.get(name);
            if (values == null) {
                values = new ArrayList<InitParamSettings>();
                initParams.put(name, values);
            }
            values.add(initParam);
        }
        initParam.setValueAndInclude(value, true);
    }

    private static boolean isForSid(InitParamSettings initParam, String sid) {
        String paramSid = initParam.getSid();
        // A null or "*" query matches only values for all instances, never one for a named sid; a
        // named sid must match exactly.
        if (sid == null || ALL_INSTANCES.equals(sid)) {
            return paramSid == null || ALL_INSTANCES.equals(paramSid);
        }
        return sid.equals(paramSid);
    }
}
