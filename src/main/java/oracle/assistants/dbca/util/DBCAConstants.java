package oracle.assistants.dbca.util;

import oracle.assistants.common.base.bean.Size;
import oracle.assistants.common.bean.enums.SizeUnitType;

/**
 * Constants of the tool.
 */
public class DBCAConstants {

    /**
     * Class name of the bundle of the tool's texts, for Application.getResource.
     */
    public static final String STRING_RESOURCE = "oracle.assistants.dbca.resource.DBCAStringResourceBundle";

    /**
     * Fast recovery area size a new database starts with until its required size is computed.
     */
    public static final Size DEFAULT_FRA_SIZE_VALUE = new Size(2048, SizeUnitType.MB);
}
