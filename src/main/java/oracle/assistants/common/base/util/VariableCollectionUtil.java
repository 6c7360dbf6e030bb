package oracle.assistants.common.base.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.assistants.common.base.bean.BeanStoreEventListener;
import oracle.assistants.common.base.bean.VariableCollection;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.resource.AssistantErrorCode;

/**
 * The variables of the run, by name, and their replacement in texts: "{ORACLE_BASE}/oradata"
 * becomes "/u01/app/oracle/oradata" once ORACLE_BASE is set.
 */
public class VariableCollectionUtil {
    private static Logger logger = Logger.getLogger(VariableCollectionUtil.class.getName());
    private static final String ORACLE_HOME = "ORACLE_HOME";
    private static final String ORACLE_BASE = "ORACLE_BASE";
    private static final String ORACLE_BASE_HOME = "ORACLE_BASE_HOME";
    /**
     * A name is letters, digits and underscores in braces; other braced text, such as {a-b}, is
     * left as it is.
     */
    private static final Pattern VARIABLE = Pattern.compile("\\{([A-Za-z0-9_]+)\\}");
    /**
     * One shared set of variables for the whole run.
     */
    private static VariableCollectionUtil instance = new VariableCollectionUtil();

    private Map<String, String> variables = new LinkedHashMap<String, String>();
    private BeanStoreEventListener beanStoreEventListener = e -> addVariablesOf(e.getSource());

    public static VariableCollectionUtil getInstance() {
        return instance;
    }

    public void setVariable(String name, String value) {
        // A later value replaces an earlier one; a null value counts as unset when replacing.
        variables.put(name, value);
    }

    public void setOracleHomeVariable(String oracleHome) {
        setVariable(ORACLE_HOME, oracleHome);
    }

    public void setOracleBaseVariable(String oracleBase) {
        setVariable(ORACLE_BASE, oracleBase);
    }

    public void setOracleBaseHomeVariable(String oracleBaseHome) {
        setVariable(ORACLE_BASE_HOME, oracleBaseHome);
    }

    /**
     * Returns the text with every {NAME} token replaced by the variable's value. A null text is
     * returned as it is.
     * @throws AssistantException when a token names a variable that is not set
     */
    public String replaceVariables(String text) throws AssistantException {
        if (text == null) {
            return text;
        }
        Matcher matcher = VARIABLE.matcher(text);
        StringBuilder result = new StringBuilder();
        // Fails on the first unset variable, returning no partly replaced text.
        while (matcher.find()) {
            String value = variables.get(matcher.group(1));
            if (value == null) {
                throw new AssistantException(AssistantErrorCode.UNDEFINED_VARIABLE_ERR,
                                             matcher.group(1), text);
            }
            // quoteReplacement keeps any $ or backslash in a value literal instead of reading it
            // as a group reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        // Copies the text after the last token; a text with no tokens comes back unchanged.
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * Returns the listener that, after a bean store, takes over the variables of the stored bean's
     * variable collections; they replace variables of the same name.
     */
    public BeanStoreEventListener getBeanStoreEventListener() {
        return beanStoreEventListener;
    }

    private void addVariablesOf(Object bean) {
        try {
            for (PropertyDescriptor property :
                 Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
                // Only properties typed exactly as VariableCollection count, not subclasses, and
                // only those with a getter.
                if (property.getPropertyType() == VariableCollection.class &&
                    property.getReadMethod() != null) {
                    VariableCollection collection =
                            (VariableCollection)property.getReadMethod().invoke(bean);
                    if (collection != null) {
                        // When two collections hold the same name, the one read last wins.
                        variables.putAll(collection.getVariables());
                    }
                }
            }
        } catch (IntrospectionException | ReflectiveOperationException e) {
            // A failed read is only logged; variables copied before it stay, and the store is not
            // failed.
            logger.log(Level.WARNING, "Unable to read the variables of the stored bean", e);
        }
    }
}
