package oracle.assistants.dbca.bean;

import oracle.assistants.common.base.bean.VariableCollection;
import oracle.assistants.common.bean.EMConfigSettings;
import oracle.assistants.common.bean.enums.BooleanType;
import oracle.assistants.dbca.bean.enums.DBOperationType;
import oracle.install.commons.bean.annotation.BeanDef;
import oracle.install.commons.bean.annotation.PropertyDef;
import oracle.install.commons.util.Bean;

/**
 * Root setup bean of the tool: the operation to run and the settings it runs with. A response
 * file is applied onto this bean.
 */
@BeanDef("DBConfigToolSettings")
public class DBConfigToolSettings extends Bean {
    private DBOperationType dbOperationType;
    /**
     * Null until set. Every shown action and mapper dereferences it without a check.
     */
    private DBConfigSettings dbConfigSettings;
    private EMConfigSettings emConfigSettings;
    /**
     * Null until set, unlike the EM settings.
     */
    private VariableCollection variableCollection;
    /**
     * BooleanType rather than boolean, so that "not given" stays distinct from false.
     */
    private BooleanType runCvuCheckPeriodically;

    /**
     * The EM settings start as an empty bean, since callers read them for every operation.
     */
    public DBConfigToolSettings() {
        super();
        emConfigSettings = new EMConfigSettings();
    }

    @PropertyDef("oracle_assistants_dbca_operationType")
    public DBOperationType getDBOperationType() {
        return dbOperationType;
    }

    public void setDBOperationType(DBOperationType dbOperationType) {
        this.dbOperationType = dbOperationType;
    }

    public DBConfigSettings getDbConfigSettings() {
        return dbConfigSettings;
    }

    public void setDbConfigSettings(DBConfigSettings dbConfigSettings) {
        this.dbConfigSettings = dbConfigSettings;
    }

    public EMConfigSettings getEmConfigSettings() {
        return emConfigSettings;
    }

    public void setEmConfigSettings(EMConfigSettings emConfigSettings) {
        this.emConfigSettings = emConfigSettings;
    }

    public VariableCollection getVariableCollection() {
        return variableCollection;
    }

    public void setVariableCollection(VariableCollection variableCollection) {
        this.variableCollection = variableCollection;
    }

    /**
     * Null when the response file does not say.
     */
    @PropertyDef("oracle_assistants_dbca_runCVUChecks")
    public BooleanType isRunCvuCheckPeriodically() {
        return runCvuCheckPeriodically;
    }

    public void setRunCvuCheckPeriodically(BooleanType runCvuCheckPeriodically) {
        this.runCvuCheckPeriodically = runCvuCheckPeriodically;
    }
}
