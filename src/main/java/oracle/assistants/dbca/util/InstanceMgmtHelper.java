/*
 * Supports adding an instance to a cluster database: it proposes a default instance name, lists
 * cluster nodes that do not yet host an instance of the database, and works out the instance
 * number and redo thread number for the new instance. Candidate nodes come from CRSInfo, minus the
 * nodes that ClusterDBInfo maps from the existing instance names. Instance numbers come from the
 * instance_number init parameters in DBSettings, and thread numbers come from the live database.
 * Duplicate-name checks compare case-insensitively and only for ClusterDBInfo. One shared helper,
 * with no fields of its own, is handed out by getInstance.
 */
package oracle.assistants.dbca.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.assistants.common.base.bean.InitParamCollection;
import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.base.exception.AssistantException;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.lib.crs.CRSInfo;
import oracle.assistants.common.lib.db.ClusterDBInfo;
import oracle.assistants.common.lib.db.DBInfo;
import oracle.assistants.common.lib.db.DBInfoFactory;
import oracle.assistants.dbca.resource.DBCAErrorCode;
import oracle.install.commons.flow.validation.ValidationStatusMessage;
import oracle.install.commons.util.StatusMessages;
import oracle.install.commons.util.StringUtils;
import oracle.sysman.assistants.util.ClusterUtils;

public class InstanceMgmtHelper {
    private static Logger logger = Logger.getLogger(InstanceMgmtHelper.class.getName());

    /**
     * Created on the first getInstance call; the private constructor means callers reach the
     * helper only through getInstance.
     */
    private static InstanceMgmtHelper instanceMgmtHelper;

    private InstanceMgmtHelper() {
        super();
    }

    /**
     * The first call creates the helper and later calls return that same object.
     */
    public static InstanceMgmtHelper getInstance() {
        if (null == instanceMgmtHelper) {
            instanceMgmtHelper = new InstanceMgmtHelper();
        }
        return instanceMgmtHelper;
    }

    public String getDefaultInstanceName(List<String> instanceNames, String dbName) {
        // ClusterUtils receives the existing names as an array together with dbName; instanceNames
        // must not be null, since toArray is called on it.
        return ClusterUtils.getInstance().getNewInstanceName(instanceNames.toArray(new String[]{}), dbName);
    }

    public List<String> getAvailableNodes(List<String> instanceNames, String dbName) throws AssistantException {
        List<String> allNodeNames = new ArrayList<>();
        CRSInfo crsInfo = CRSInfo.getInstance();
        // On a big cluster only hub nodes are candidates; otherwise every accessible node is.
        if (crsInfo.isBigCluster()) {
            allNodeNames = crsInfo.getAccessibleHubNodes();
        } else {
            allNodeNames = crsInfo.getAccessibleNodes();
        }
        // Works on a copy, so removing used nodes leaves the list from CRSInfo untouched.
        List<String> availableNodeNames = new ArrayList<>(allNodeNames);
        // remove nodes that are already used by existing database instances.

        DBInfo dbInfo = DBInfoFactory.getDBInfo(DBCAHome.getInstance().getHome(), dbName);
        // Only a ClusterDBInfo can map instances to nodes; for any other DBInfo, or null, every
        // candidate node is returned.
        if (dbInfo instanceof ClusterDBInfo) {
            for (String instanceName : instanceNames) {
                String nodeName = ((ClusterDBInfo) dbInfo).getNodeNameFromInstanceName(instanceName);
                // List.remove(Object) drops one occurrence, and names that map to a node outside
                // the candidate list are ignored.
                if (availableNodeNames.contains(nodeName)) {
                    availableNodeNames.remove(nodeName);
                }
            }
        }

        return availableNodeNames;

    }


    /**
     * Returns null when there is no init parameter collection, no parameter map or no
     * instance_number entry; otherwise returns a new list of the parsed values, skipping null
     * entries and null values. A non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public List<Integer> getExistingInstanceNumbers(DBSettings dbSettings) {

        List<Integer> instanceNumbers = null;
        InitParamCollection initParamCollection = dbSettings.getInitParamCollection();
        if (null != initParamCollection && null != initParamCollection.getInitParams()) {
            Map<String, List<InitParamSettings>> initParams = initParamCollection.getInitParams();
            List<InitParamSettings> initParamList = initParams.get("instance_number");

            if (initParamList != null) {
                instanceNumbers = new ArrayList<>(initParamList.size());
                for (InitParamSettings initParam : initParamList) {
                    if (initParam != null && initParam.getValue() != null) {
                        instanceNumbers.add(Integer.parseInt(initParam.getValue()));
                    }
                }
            } else {
                return instanceNumbers;
            }
        }
        return instanceNumbers;
    }


    /**
     * This method calculates the instance number for the instance that will be added to the specified database on the specified node.
     * The algorithm used is: if the node number is not yet used as an instance number, the node number is used.
     * Otherwise 1 is used if it is free, else the first gap in the sorted instance numbers, else the highest value plus 1.
     * If no instance numbers exist, 0 is returned.
     *
     * @param dbSettings settings of the database holding the instance_number init parameters
     * @param nodeName node on which the instance has to be added
     * @return instance number for the new instance.
     * @throws AssistantException if instance number cannot be calculated.
     */
    public int calculateNewInstanceNumber(DBSettings dbSettings, String nodeName) throws AssistantException {
        // Stays 0 when the node map is missing or lacks this node.
        int nodeNumber = 0;
        List<Integer> existingInstanceNumbers = getExistingInstanceNumbers(dbSettings);
        CRSInfo crsInfo = CRSInfo.getInstance();
        Map<String, Integer> nodeNumbersMap = crsInfo.getNodeNumberMap();
        if (nodeNumbersMap != null && nodeNumbersMap.containsKey(nodeName)) {
            nodeNumber = nodeNumbersMap.get(nodeName);
        }
        logger.log(Level.INFO, "Node number for node " + nodeName + " is " + nodeNumber);
        // With no recorded instance numbers the result is 0, whatever the node number is.
        if (existingInstanceNumbers == null || existingInstanceNumbers.size() == 0) {
            return 0;
        } else {
            logger.log(Level.INFO, "Existing instance numbers for the database are: " + existingInstanceNumbers.toString());

            // The node number wins when it is free: node 3 with existing [2,5] gives 3. If it is
            // taken, the smallest free slot is used: node 2 with [5,2,1] sorts to [1,2,5] and
            // gives 3, while node 2 with [2,3] gives 1.
            if (existingInstanceNumbers.contains(nodeNumber)) {
                // Sorting in place is harmless because getExistingInstanceNumbers builds a fresh
                // list on each call.
                Collections.sort(existingInstanceNumbers);
                if (existingInstanceNumbers.get(0) > 1) {
                    return 1;
                }
                //Check we do not have any gaps in our set of instance values
                for (int i = 0; i < (existingInstanceNumbers.size() - 1); i++) {
                    if (existingInstanceNumbers.get(i + 1) - existingInstanceNumbers.get(i) > 1) {
                        return existingInstanceNumbers.get(i) + 1;
                    }
                }
                // With no gap, the result is the maximum plus one, for example [1,2,3] gives 4.
                return (existingInstanceNumbers.get(existingInstanceNumbers.size() - 1) + 1);
            } else {
                return nodeNumber;
            }
        }
    }

    /**
     * Opens the database with the SYSDBA credentials and picks the smallest free thread number,
     * using the same gap rule as instance numbers but without any node preference: [1,2,4] gives
     * 3, [3,4] gives 1, and no threads gives 0.
     */
    public int calculateNewThreadNumber(String dbName, String sysDBAUserName, String sysDBAUserPassword) throws AssistantException {
        DBInfo dbInfo = DBInfoFactory.getDBInfo(DBCAHome.getInstance().getHome(), dbName, sysDBAUserName, sysDBAUserPassword);
        if (dbInfo != null) {
            int[] threadIds = dbInfo.getExistingThreadGroups();
            if (threadIds == null || threadIds.length == 0) {
                return 0;
            } else {
                // The array is sorted in place so that gaps appear between neighbouring entries.
                Arrays.sort(threadIds);
                if (threadIds[0] > 1) {
                    return 1;
                }
                //Check we do not have any gaps in our set of thread values
                for (int i = 0; i < (threadIds.length - 1); i++) {
                    if (threadIds[i + 1] - threadIds[i] > 1) {
                        return threadIds[i] + 1;
                    }
                }
                return (threadIds[threadIds.length - 1] + 1);
            }
        }
        // Also 0 when no DBInfo could be obtained.
        return 0;
    }


    /**
     * The match ignores case and skips null names; a non-cluster DBInfo, or an empty or null name
     * list, yields false.
     */
    public boolean isInstanceExisting(String instanceName, DBInfo dbInfo) {
        boolean isInstanceExist = false;
        if (dbInfo instanceof ClusterDBInfo) {
            List<String> instanceNames = ((ClusterDBInfo) dbInfo).getInstanceNames();
            if (instanceNames != null && instanceNames.size() > 0) {
                for (String str : instanceNames) {
                    if (str != null && str.equalsIgnoreCase(instanceName)) {
                        isInstanceExist = true;
                        break;
                    }
                }
            }
        }
        return isInstanceExist;
    }

    /**
     * Ensure that the instance name supplied doesn't already exist for this database
     */
    public static StatusMessages<ValidationStatusMessage> validateForDuplicateInstanceName(String instanceName,
                                                                                           DBInfo dbInfo,
                                                                                           String dbSelected) {
        // An empty message collection means the name is acceptable.
        StatusMessages<ValidationStatusMessage> messages = new StatusMessages<>();
        if (dbInfo instanceof ClusterDBInfo) {
            List<String> allInstanceNames = ((ClusterDBInfo) dbInfo).getInstanceNames();
            if (StringUtils.containsIgnoreCase(allInstanceNames, instanceName)) {
                // The error text gets the instance name and the selected database name as its
                // arguments.
                messages.add(new ValidationStatusMessage(DBCAErrorCode.INSTANCE_EXISTS_ALREADY_ERR,
                                                         new Object[] {instanceName, dbSelected}));
            }
        }
        return messages;
    }

}
