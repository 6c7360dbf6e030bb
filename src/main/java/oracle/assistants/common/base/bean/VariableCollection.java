package oracle.assistants.common.base.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * User variables: values by variable name, for the {NAME} tokens in settings.
 */
public class VariableCollection {
    /**
     * Keeps variables in the order added; VariableCollectionUtil copies them from this map after a
     * bean store.
     */
    private Map<String, String> variables = new LinkedHashMap<String, String>();

    public Map<String, String> getVariables() {
        return variables;
    }

    public void setVariables(Map<String, String> variables) {
        this.variables = variables;
    }
}
