// Stand-in for the setup framework's status message list (outside code, not part of this product).
package oracle.install.commons.util;

import java.util.ArrayList;

/**
 * The messages that a check produced, in the order they were added.
 */
public class StatusMessages<T extends DefaultStatusMessage> extends ArrayList<T> {
    private static final long serialVersionUID = 1L;
}
