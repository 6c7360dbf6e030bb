// Stand-in for the setup framework's user interface type (outside code, not part of this product).
package oracle.install.commons.util;

/**
 * How the application talks to the user: a graphical interface, or none for a silent run.
 */
public enum UIType {
    GUI,
    NONE
}
