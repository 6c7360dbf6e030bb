package oracle.assistants.dbca.driver;

import oracle.assistants.dbca.bean.DBConfigToolSettings;

/**
 * Maps the settings beans of an operation onto the older back end's host.
 */
public interface BeanMapper {

    /**
     * Implementations are picked per operation by BeanMapperFactory and write their results into
     * the host.
     */
    void mapBeans(DBConfigToolSettings dbConfigToolSettings);
}
