// Stand-in for the setup framework's flow control (outside code, not part of this product).
package oracle.install.commons.flow;

/**
 * Lets an action stop the flow it runs in.
 */
public class FlowControl {
    private boolean stopped;

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
