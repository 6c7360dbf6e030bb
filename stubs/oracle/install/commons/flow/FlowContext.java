// Stand-in for the setup framework's flow context (outside code, not part of this product).
package oracle.install.commons.flow;

import java.util.Arrays;
import java.util.List;

/**
 * What a flow action works on: the flow's settings beans and its flow control.
 */
public class FlowContext {
    private FlowControl flowControl;
    private List<Object> beans;

    public FlowContext(FlowControl flowControl, Object... beans) {
        this.flowControl = flowControl;
        this.beans = Arrays.asList(beans);
    }

    /**
     * Returns the first bean of the flow that is of the given type, or null when the flow has
     * none.
     */
    public <T> T getBean(Class<T> type) {
        for (Object bean : beans) {
            if (type.isInstance(bean)) {
                return type.cast(bean);
            }
        }
        return null;
    }

    public FlowControl getFlowControl() {
        return flowControl;
    }
}
