package oracle.sysman.assistants.dbca.backend;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Tool-wide property change support: the back end fires named events (such as
 * "oracle.assistants.dbca.progressUpdatedEvent") and the driver listens to them.
 */
public class DBCAPropertyChangeSupport {

    /**
     * Created when the class loads and shared by the whole tool.
     */
    private static final DBCAPropertyChangeSupport instance = new DBCAPropertyChangeSupport();

    /**
     * Events name this object as their source.
     */
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    private DBCAPropertyChangeSupport() {
    }

    public static DBCAPropertyChangeSupport getInstance() {
        return instance;
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        // The listener gets only events fired for this property name.
        support.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Tells the listeners of the property that its value changed; nothing is fired when both
     * values are equal and not null.
     */
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        support.firePropertyChange(propertyName, oldValue, newValue);
    }
}
