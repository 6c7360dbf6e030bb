// Stand-in for the setup framework's application listener (outside code, not part of this product).
package oracle.install.commons.util;

/**
 * Receives the events of the application.
 */
public interface ApplicationListener {
    void update(ApplicationEvent e);
}
