package oracle.assistants.common.lib.db;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.base.util.VariableCollectionUtil;
import oracle.assistants.common.resource.AssistantErrorCode;

/**
 * Writes initialization parameter files (pfiles).
 */
public class InitParamFileUtil {

    private static final String ALL_INSTANCES = "*";

    private static Logger logger = Logger.getLogger(InitParamFileUtil.class.getName());

    private static InitParamFileUtil initParamFileUtil;

    private InitParamFileUtil() {
    }

    public static synchronized InitParamFileUtil getInstance() {
        if (initParamFileUtil == null) {
            initParamFileUtil = new InitParamFileUtil();
        }
        return initParamFileUtil;
    }

    /**
     * Writes the included parameter values that are set, one a line in parameter name order, as
     * "*.name=value" for all instances and "sid.name=value" for one instance, e.g.
     * "*.db_name=ORCL". Variables in the values are resolved. Missing folders of the file are
     * created and an existing file is replaced.
     * @param initParams the values of each parameter, by parameter name
     * @param initFile the file to write
     * @throws AssistantException if a variable cannot be resolved or the file cannot be written
     */
    public void createInitFile(Map<String, List<InitParamSettings>> initParams, File initFile)
            throws AssistantException {
        VariableCollectionUtil variableCollectionUtil = VariableCollectionUtil.getInstance();
        StringBuilder content = new StringBuilder();
        // The TreeMap sorts names in case-sensitive String order. The values of one name keep
        // their list order.
        Map<String, List<InitParamSettings>> sortedParams = new TreeMap<String, List<InitParamSettings>>(initParams);
        for (Map.Entry<String, List<InitParamSettings>> entry : sortedParams.entrySet()) {
            for (InitParamSettings initParam : entry.getValue()) {
                String value = initParam.getValue();
                // Entries that are excluded, null or empty are left out; with none left, an empty
                // file is written.
                if (initParam.isInclude() && value != null && !value.isEmpty()) {
                    String sid = initParam.getSid();
                    // A null or empty SID means all instances; e.g. SID "ORCL1", name
                    // "undo_tablespace" and value "UNDOTBS1" give
                    // "ORCL1.undo_tablespace=UNDOTBS1".
                    content.append(sid == null || sid.isEmpty() ? ALL_INSTANCES : sid).append('.')
                           .append(entry.getKey()).append('=')
                           .append(variableCollectionUtil.replaceVariables(value))
                           .append(System.lineSeparator());
                }
            }
        }
        try {
            // The file is made absolute so that a bare file name still has a parent, the working
            // directory.
            File parent = initFile.getAbsoluteFile().getParentFile();
            if (parent != null) {
                // An existing folder is not an error.
                Files.createDirectories(parent.toPath());
            }
            // Without options, Files.write creates the file or truncates it. getBytes uses the
            // platform's default charset.
            Files.write(initFile.toPath(), content.toString().getBytes());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Unable to write the parameter file " + initFile, e);
            AssistantException ae = new AssistantException(AssistantErrorCode.INIT_PARAM_FILE_CREATION_FAILED_ERR,
                                                            new Object[] {initFile.getPath(), e.getMessage()});
            ae.initCause(e);
            throw ae;
        }
        logger.log(Level.INFO, "Wrote the parameter file " + initFile);
    }
}
