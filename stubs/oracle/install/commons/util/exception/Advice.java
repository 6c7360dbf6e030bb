// Stand-in for the setup framework's advice on a message (outside code, not part of this product).
package oracle.install.commons.util.exception;

/**
 * What to do after a message was advised: go on, or stop.
 */
public enum Advice {
    CONTINUE,
    ABORT
}
