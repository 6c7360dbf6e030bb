package oracle.assistants.common.base.bean;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stores settings onto a bean and tells the bean-store listeners about it. The settings are a
 * file in the JDK's bean XML, applied with the bean as owner
 * ({@code <java><void method="getOwner"> ... </void></java>}).
 */
public class BeanUpdator {
    private static Logger logger = Logger.getLogger(BeanUpdator.class.getName());
    /**
     * One shared updater, so every listener added through it hears every store.
     */
    private static BeanUpdator instance = new BeanUpdator();

    private List<BeanStoreEventListener> listeners = new ArrayList<BeanStoreEventListener>();

    public static BeanUpdator getInstance() {
        return instance;
    }

    /**
     * Adds the listener; a listener added before is not added again.
     */
    public void addBeanStoreEventListener(BeanStoreEventListener listener) {
        // The check uses equals, so the same listener is called once per store however often it is
        // added.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Applies the XML file onto the bean, then tells the listeners in the order they were added.
     * @throws IOException when the file cannot be read or applied
     */
    public void store(File file, Object bean) throws IOException {
        // The bean must not be null, since its class name is read for the log line.
        logger.log(Level.INFO, "Storing " + file + " onto " + bean.getClass().getName());
        List<Exception> errors = new ArrayList<Exception>();
        // Decoder errors go into the list rather than to the decoder's default handler, so they
        // can fail the store below.
        XMLDecoder decoder =
                new XMLDecoder(new BufferedInputStream(new FileInputStream(file)), bean, errors::add);
        // Closing the decoder parses the whole file, which applies it onto the owner bean.
        decoder.close();
        if (!errors.isEmpty()) {
            // Only the first error is put into the exception; any further ones are not reported.
            Exception e = errors.get(0);
            throw new IOException("Unable to apply " + file + ": " + e, e);
        }
        // Reached only when the decoder reported no error, so listeners never see a failed store.
        fireBeanStored(bean);
    }

    private void fireBeanStored(Object bean) {
        BeanStoreEvent event = new BeanStoreEvent(bean);
        // Loops over a copy, so a listener may add listeners during the call; those are told from
        // the next store on.
        for (BeanStoreEventListener listener : new ArrayList<BeanStoreEventListener>(listeners)) {
            listener.beanStored(event);
        }
    }
}
