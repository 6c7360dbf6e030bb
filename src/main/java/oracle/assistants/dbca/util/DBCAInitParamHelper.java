package oracle.assistants.dbca.util;

import java.util.List;
import java.util.Map;

import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.dbca.bean.DBConfigSettings;

/**
 * Builds the init parameters of a database from its settings.
 */
public class DBCAInitParamHelper {

    /**
     * Rebuilds the init parameters of a new database from its final storage, undo, redo and
     * recovery area settings, by parameter name.
     */
    public static Map<String, List<InitParamSettings>> reconstructInitParams(DBConfigSettings dbConfigSettings) throws AssistantException {
        throw new UnsupportedOperationException("create database (CREATE_DB)");
    }
}
