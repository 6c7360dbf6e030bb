package oracle.assistants.common.base.bean;

import java.util.EventObject;

/**
 * Settings were stored onto a bean; the source is that bean.
 */
public class BeanStoreEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    /**
     * The bean given here is what listeners get back from getSource.
     */
    public BeanStoreEvent(Object bean) {
        super(bean);
    }
}
