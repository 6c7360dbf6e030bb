package oracle.assistants.common.base.util;

import java.util.List;
import java.util.Map;

import oracle.assistants.common.base.bean.BeanStoreEventListener;
import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;

/**
 * Works on the initialization parameter collection of the run.
 */
public class InitParamCollectionUtil {
    /**
     * Created on first use under the class lock by either getInstance.
     */
    private static InitParamCollectionUtil instance;

    private InitParamCollection initParamCollection;
    /**
     * The listener reads the field when called, so it works on whichever collection was given
     * last.
     */
    private BeanStoreEventListener beanStoreEventListener = e -> updateInitParamsDefaultValues();

    private InitParamCollectionUtil(InitParamCollection initParamCollection) {
        this.initParamCollection = initParamCollection;
    }

    /**
     * Returns the util, working on the given collection from now on.
     */
    public static synchronized InitParamCollectionUtil getInstance(InitParamCollection initParamCollection) {
        if (instance == null) {
            instance = new InitParamCollectionUtil(initParamCollection);
        } else {
            // Every holder of the util now works on this collection, not just this caller.
            instance.initParamCollection = initParamCollection;
        }
        return instance;
    }

    /**
     * Returns the util, working on an empty collection if none was given before.
     */
    public static synchronized InitParamCollectionUtil getInstance() {
        // An existing util keeps its collection; only the very first call creates an empty one.
        if (instance == null) {
            instance = new InitParamCollectionUtil(new InitParamCollection());
        }
        return instance;
    }

    /**
     * Returns the listener that fills in the default values after a bean store.
     */
    public BeanStoreEventListener getBeanStoreEventListener() {
        return beanStoreEventListener;
    }

    /**
     * Gives every parameter value that is not set its default value, when it has one. Variables
     * in the defaults are left for the job preparation to replace.
     */
    public void updateInitParamsDefaultValues() {
        for (List<InitParamSettings> values : initParamCollection.getInitParams().values()) {
            for (InitParamSettings initParam : values) {
                // Values already set are kept and the include flag is untouched, so this can run
                // after every store.
                if (initParam.getValue() == null && initParam.getDefaultValue() != null) {
                    initParam.setValue(initParam.getDefaultValue());
                }
            }
        }
    }

    /**
     * Sets the value of the parameter in the given parameters, for the instance with the given sid
     * (null for all instances), adding it when missing. The value is included.
     */
    public void updateInitParam(Map<String, List<InitParamSettings>> initParams, String name,
                                String sid, String value) {
        // The temporary collection wraps the given map, so the change lands in that map and the
        // util's own collection is untouched.
        InitParamCollection collection = new InitParamCollection();
        collection.setInitParams(initParams);
        collection.setInitParam(name, sid, value);
    }
}
