package oracle.assistants.dbca.driver;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import oracle.assistants.common.base.bean.BeanStoreEvent;
import oracle.assistants.common.base.bean.BeanStoreEventListener;
import oracle.assistants.common.base.util.InitParamCollectionUtil;
import oracle.assistants.common.base.util.VariableCollectionUtil;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.dbca.bean.ConfigPreferenceSettings;
import oracle.assistants.dbca.bean.DBConfigToolSettings;

/**
 * Keeps the database's name variables ({GDB_NAME}, {DB_NAME}, {DB_UNIQUE_NAME}, {SID}) in step
 * with the settings after each bean store, so that locations written with them resolve to the
 * database at hand. The init-parameter util is pointed at the stored parameters, and copies of
 * the storage and PDB settings are kept as the preference backups when the store gives none.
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
        // The check compares identity, so a different settings object, even an equal one, gets a
        // new listener, and the old listener is dropped.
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
        // Runs on every bean store, so the variables follow each change of the names.
        DBSettings dbSettings = dbConfigToolSettings.getDbConfigSettings().getDbSettings();
        // A null name is skipped, so a name cleared in the settings keeps resolving to its last
        // value.
        setVariable("GDB_NAME", dbSettings.getGdbName());
        setVariable("DB_NAME", dbSettings.getDBName());
        setVariable("DB_UNIQUE_NAME", dbSettings.getDBUniqueName());
        setVariable("SID", dbSettings.getSid());
        // Points the util at the current parameter collection each time, since the settings may
        // have replaced it.
        InitParamCollectionUtil.getInstance(dbSettings.getInitParamCollection()).updateInitParamsDefaultValues();
        ConfigPreferenceSettings configPreferenceSettings =
                dbConfigToolSettings.getDbConfigSettings().getConfigPreferenceSettings();
        // The backup is taken only at the first store where none is set. Later stores never
        // refresh it.
        if (configPreferenceSettings.getStorageSettingsBackup() == null) {
            configPreferenceSettings.setStorageSettingsBackup(copy(dbSettings.getStorageSettings()));
        }
        if (configPreferenceSettings.getPDBSettingsBackup() == null) {
            // Copied into an ArrayList first, so the encoded object is a plain ArrayList whatever
            // list type the settings return.
            configPreferenceSettings.setPDBSettingsBackup(copy(new ArrayList<>(dbSettings.getPdbSettings())));
        }
    }

    /**
     * Returns a deep copy of the bean, made through the JDK's bean XML.
     */
    @SuppressWarnings("unchecked")
    private static <T> T copy(T bean) {
        // Only what the JavaBeans XML format writes survives: properties with getters and setters
        // on classes with public no-argument constructors.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (XMLEncoder encoder = new XMLEncoder(out)) {
            encoder.writeObject(bean);
        }
        try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(out.toByteArray()))) {
            return (T)decoder.readObject();
        }
    }

    private void setVariable(String name, String value) {
        if (value != null) {
            VariableCollectionUtil.getInstance().setVariable(name, value);
        }
    }
}
