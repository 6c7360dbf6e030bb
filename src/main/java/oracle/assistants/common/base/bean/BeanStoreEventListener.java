package oracle.assistants.common.base.bean;

import java.util.EventListener;

/**
 * Told when settings were stored onto a bean, so that what depends on them can follow.
 */
public interface BeanStoreEventListener extends EventListener {
    /**
     * Called only after a store applied the whole file without decoder errors.
     */
    void beanStored(BeanStoreEvent e);
}
