package oracle.assistants.dbca.driver;

import oracle.assistants.dbca.bean.enums.DBOperationType;

/**
 * Gives the bean mapper of an operation.
 */
public class BeanMapperFactory {

    /**
     * Database creation and rename have their own mappers; every other operation maps the common
     * settings only.
     */
    public static BeanMapper getBeanMapper(DBOperationType dbOperationType) {
        // Returns a new mapper on every call. A null operation falls through to the common mapper.
        if (dbOperationType == DBOperationType.CREATE_DB) {
            return new DBCreationBeanMapper();
        }
        if (dbOperationType == DBOperationType.RENAME_DB) {
            return new RenameDatabaseBeanMapper();
        }
        return new CommonBeanMapper();
    }
}
