package oracle.assistants.common.util;

/**
 * Reads the preferences that tune the assistants' behaviour. A preference is a Java system
 * property, e.g. -Doracle.assistant.useDbUniquenameInUppercase=true.
 */
public class PreferenceHelper {

    private PreferenceHelper() {
    }

    /**
     * @return the value of the preference, or null when it is not set
     */
    public static String getProperty(String name) {
        // The property is read on each call, so a value set while running is seen by later calls.
        return System.getProperty(name);
    }
}
