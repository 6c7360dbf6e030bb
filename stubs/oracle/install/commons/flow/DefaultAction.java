// Stand-in for the setup framework's flow action base (outside code, not part of this product).
package oracle.install.commons.flow;

/**
 * An action of a flow state. The flow initializes it when the state is entered, executes it, and
 * asks it for the route out; by default the first two do nothing and the route is SUCCESS.
 */
public abstract class DefaultAction {
    public void initialize(FlowContext flowContext) {
    }

    public void execute(FlowContext flowContext) {
    }

    public Route transition(FlowContext flowContext) {
        return Route.SUCCESS;
    }
}
