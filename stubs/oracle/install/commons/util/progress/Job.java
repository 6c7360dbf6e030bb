// Stand-in for the setup framework's job (outside code, not part of this product).
package oracle.install.commons.util.progress;

/**
 * A unit of work of the setup. A job that fails throws JobExecutionException.
 */
public interface Job {
    void run() throws JobExecutionException;
}
