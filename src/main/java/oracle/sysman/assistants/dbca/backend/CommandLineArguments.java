package oracle.sysman.assistants.dbca.backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tool's command-line arguments: options ("-name"), each followed by at most one value
 * ("-responseFile /tmp/rename.rsp", "-silent").
 */
public class CommandLineArguments {

    private final String[] args;
    /**
     * Options keep their first-seen order. Repeating an option resets its value to null, so it can
     * take a new one.
     */
    private final Map<String, String> options = new LinkedHashMap<String, String>();
    private boolean skipCmdArgsValidation;

    public CommandLineArguments(String[] args) {
        this.args = args;
    }

    /**
     * @param skipCmdArgsValidation true to ignore arguments that are not options or option values
     */
    public void setSkipCmdArgsValidation(boolean skipCmdArgsValidation) {
        this.skipCmdArgsValidation = skipCmdArgsValidation;
    }

    /**
     * Parses the arguments into options and values. A value with no option before it, a second
     * value for one option, or a bare "-" is invalid; it is skipped when validation is off.
     * @throws InvalidCmdLineArgException at the first invalid argument, when validation is on
     */
    public void process() throws InvalidCmdLineArgException {
        // Cleared so the arguments can be processed again without old options staying.
        options.clear();
        String option = null;
        for (String arg : args) {
            // A bare "-" is not an option, but any longer dash word, such as "-5", is.
            if (arg.startsWith("-") && arg.length() > 1) {
                option = arg.substring(1);
                options.put(option, null);
            } else if (option != null && options.get(option) == null) {
                options.put(option, arg);
            } else if (!skipCmdArgsValidation) {
                throw new InvalidCmdLineArgException("Invalid command-line argument: " + arg);
            }
        }
    }

    /**
     * @param option option name without the leading "-", e.g. "responseFile"
     * @return the value given after the option, or null when the option has none or is absent
     */
    public String getValue(String option) {
        // An absent option and one given without a value both return null.
        return options.get(option);
    }
}
