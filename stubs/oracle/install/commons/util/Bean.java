// Stand-in for the setup framework's bean base class (outside code, not part of this product).
package oracle.install.commons.util;

/**
 * Base class of the settings beans that the framework stores and reads.
 */
public abstract class Bean {
}
