/*
 * Defines the tool's error codes as an enum whose constants each carry one fixed message text. A
 * caller such as DBConfigDriverHelper hands a constant and its arguments to SetupDriverException,
 * and getMessage returns the pattern itself, with its placeholders still unfilled.
 */
package oracle.assistants.dbca.resource;

import oracle.install.commons.util.exception.ErrorCode;

/**
 * Errors of the tool, each with its message text (a MessageFormat pattern for its arguments).
 */
public enum DBCAErrorCode implements ErrorCode {
    DBCA_NOTSUPPORTED_IN_GRID_HOME_ERR("Database operations are not supported from a grid (clusterware) home. Run the tool from a database home."),
    INSTANCE_EXISTS_ALREADY_ERR("Instance {0} already exists for database {1}."),
    INSTANCE_NUMBER_NOT_UPDATED_ERR("The instance_number init parameter of the new instance is not set."),
    THREAD_NUMBER_NOT_UPDATED_ERR("The thread init parameter of the new instance is not set."),
    UNDO_TABLESPACE_EXISTS_ERR("The undo tablespace {0} of the new instance exists already."),
    REDO_THREAD_EXISTS_ERR("The database has redo log groups of thread {0} already."),
    LOCAL_NODE_NOT_HUB_NODE_ERR("The local node {0} is not a hub node of the cluster. Run the tool from a hub node."),
    INSTANCES_NOT_KNOWN_ERR("The instances of the cluster database {0} are not known: give its nodes or its instance names."),
    TEMPLATE_READ_ERR("Unable to read the template file {0}: {1}"),
    WALLET_READ_ERR("Unable to read the database credentials from the wallet {0}: {1}"),
    /**
     * {2} carries the cause: DBConfigDriverHelper passes an empty string when no local instance is
     * found and the exception message when the lookup itself fails.
     */
    MGMTDB_NOT_ON_LOCAL_NODE_ERR("The management database {0} has no instance on the local node {1}; delete it from the node where it runs. {2}");

    private final String message;

    /**
     * Enum constructors are implicitly private, so each constant's text is fixed here for the life
     * of the program.
     */
    private DBCAErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
