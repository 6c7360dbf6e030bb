package oracle.assistants.dbca.driver;

import oracle.assistants.common.base.bean.BeanStoreEvent;
import oracle.assistants.common.base.bean.BeanStoreEventListener;
import oracle.assistants.common.base.util.VariableCollectionUtil;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;

/**
 * Keeps the database's name variables ({GDB_NAME}, {DB_NAME}, {DB_UNIQUE_NAME}, {SID}) in step
 * with the settings after each bean store, so that locations written with them resolve to the
 * database at hand.
 */
public class DBCABeanStoreEventListener implements BeanStoreEventListener {

    private static DBCABeanStoreEventListener instance;

    private final DBConfigToolSettings dbConfigToolSettings;

    private DBCABeanStoreEventListener(DBConfigToolSettings dbConfigToolSettings) {
        this.dbConfigToolSettings = dbConfigToolSettings;
    }

    /**
     * Returns the listener of the given settings, replacing one made for other settings.
     */
    public static synchronized DBCABeanStoreEventListener getInstance(DBConfigToolSettings dbConfigToolSettings) {
        if (instance == null || instance.dbConfigToolSettings != dbConfigToolSettings) {
            instance = new DBCABeanStoreEventListener(dbConfigToolSettings);
        }
        return instance;
    }

    /**
     * Sets each name variable whose value the settings give; the others are left as they are.
     */
    @Override
    public void beanStored(BeanStoreEvent e) {
        DBSettings dbSettings = dbConfigToolSettings.getDbConfigSettings().getDbSettings();
        setVariable("GDB_NAME", dbSettings.getGdbName());
        setVariable("DB_NAME", dbSettings.getDBName());
        setVariable("DB_UNIQUE_NAME", dbSettings.getDBUniqueName());
        setVariable("SID", dbSettings.getSid());
    }

    private void setVariable(String name, String value) {
        if (value != null) {
            VariableCollectionUtil.getInstance().setVariable(name, value);
        }
    }
}
