/*
 * Gives each error of the assistants' common library a fixed message text, returned through the
 * ErrorCode interface so that an AssistantException can carry the error together with its argument
 * array.
 */
package oracle.assistants.common.resource;

import oracle.install.commons.util.exception.ErrorCode;

/**
 * Errors of the assistants' common library. Each carries its message text, whose {0}, {1}, ...
 * are filled with the arguments of the error in the java.text.MessageFormat way.
 */
public enum AssistantErrorCode implements ErrorCode {
    FAILED_TO_CONNECT_TO_DB_USING_DBLINK_ERR("Unable to connect to the remote database through the database link {0}."),
    FAILED_TO_DROP_DBLINK_ERR("Unable to drop the database link {0}."),
    CLUSTERWARE_COMMAND_FAILED_ERR("The clusterware command failed: {0}"),
    DIRECTORY_CREATION_FAILED_ERR("Unable to create the directory {0}."),
    INIT_PARAM_FILE_CREATION_FAILED_ERR("Unable to write the initialization parameter file {0}: {1}"),
    /**
     * Has no placeholder, so it needs no arguments.
     */
    INVALID_PASSWORD_ERR("A password cannot hold a double quotation mark (\")."),
    /**
     * getDiskGroupNameFromLocWithPrefix throws this with the rejected location as {0}.
     */
    INVALID_DISKGROUP_LOCATION_ERR("The location {0} does not start with an ASM disk group (+<disk group>)."),
    SQL_EXECUTION_FAILED_ERR("A SQL statement failed on the database: {0}"),
    UNDEFINED_VARIABLE_ERR("The variable {0} used in \"{1}\" is not set."),
    WALLET_COMMAND_FAILED_ERR("The wallet command {0} failed: {1}"),
    /**
     * Takes three arguments: the first port, the last port and the nodes.
     */
    NO_FREE_PORT_ERR("No port from {0} to {1} is free on the nodes {2}.");

    /**
     * Set once by the constructor from the constant's text, so each constant's message never
     * changes.
     */
    private final String message;

    private AssistantErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
