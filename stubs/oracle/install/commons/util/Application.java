// Stand-in for the setup framework's application (outside code, not part of this product).
package oracle.install.commons.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The running application: its command line arguments, its user interface type, its resources
 * and the listeners told about its shutdown.
 */
public class Application {
    private static final String SILENT_ARG = "-silent";
    private static Application instance;

    private List<String> arguments;
    private UIType uiType;
    private List<ApplicationListener> listeners = new ArrayList<ApplicationListener>();

    private Application(String[] args) {
        arguments = Collections.unmodifiableList(Arrays.asList(args));
        uiType = arguments.contains(SILENT_ARG) ? UIType.NONE : UIType.GUI;
    }

    /**
     * Creates the application from the command line arguments; "-silent" gives UIType.NONE.
     */
    public static synchronized Application create(String... args) {
        instance = new Application(args);
        return instance;
    }

    /**
     * Returns the application, created without arguments if it was not created before.
     */
    public static synchronized Application getInstance() {
        if (instance == null) {
            instance = new Application(new String[0]);
        }
        return instance;
    }

    public List<String> getArguments() {
        return arguments;
    }

    public UIType getUIType() {
        return uiType;
    }

    /**
     * Returns the texts of the resource bundle with the given class name.
     */
    public Resource getResource(String name) {
        return new Resource(name);
    }

    public void addApplicationListener(ApplicationListener listener) {
        listeners.add(listener);
    }

    /**
     * Tells every listener that the application shuts down.
     */
    public void shutdown() {
        ApplicationEvent event = new ApplicationEvent(ApplicationEvent.Type.SHUTDOWN);
        for (ApplicationListener listener : new ArrayList<ApplicationListener>(listeners)) {
            listener.update(event);
        }
    }
}
