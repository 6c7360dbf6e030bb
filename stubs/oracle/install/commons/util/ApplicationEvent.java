// Stand-in for the setup framework's application event (outside code, not part of this product).
package oracle.install.commons.util;

/**
 * An event of the application's life that its listeners are told about.
 */
public class ApplicationEvent {
    /**
     * The kinds of application event.
     */
    public enum Type {
        SHUTDOWN
    }

    private Type type;

    public ApplicationEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
