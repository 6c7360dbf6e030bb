package oracle.assistants.dbca.driver;

import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.bean.RACDBSettings;
import oracle.assistants.common.bean.enums.DBConfigType;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.sysman.assistants.dbca.backend.Host;
import oracle.sysman.assistants.util.attributes.CommonAttributes;
import oracle.sysman.assistants.util.attributes.CommonOPSAttributes;

/**
 * This class is responsible for mapping the parameter passed from silent mode to target
 * internally used beans for RENAMEDB operation in context of silent mode.
 * 
 */

public class RenameDatabaseBeanMapper implements BeanMapper
{

  /*
   * (non-Javadoc)
   * @see oracle.assistants.dbca.driver.BeanMapper#mapBeans(oracle.assistants.dbca.bean.
   * DBConfigToolSettings)
   */
  @Override
  public void mapBeans(DBConfigToolSettings dbConfigToolSettings)
  {

    Host host = Host.getInstance();

    CommonBeanMapper commonBeanMapper = new CommonBeanMapper();
    // Common settings and scripts are mapped first; later setters may overwrite the same host
    // fields.
    commonBeanMapper.mapBeans(dbConfigToolSettings);
    commonBeanMapper.mapScripts(dbConfigToolSettings, host);

    // Set the rename database mode
    host.setModes(8388608);

    // TODO AutoEnable and Auto GetPort has to be handled

    host.setNewSetupBean(dbConfigToolSettings);

    DBSettings dbSettings = dbConfigToolSettings.getDbConfigSettings().getDbSettings();

    CommonAttributes commonAttributes = host.getCommonAttributes();

    // Container DB specific
    commonAttributes.setEnableDBConsolidation(dbSettings.isCDB());

    // Set RAC settings
    boolean isRAC = dbSettings.getDbConfigType() != DBConfigType.SI;

    host.setOPS(isRAC);

    if (isRAC)
    {
      RACDBSettings racDBSettings = dbSettings.getRacDBSettings();
      CommonOPSAttributes opsAttributes = commonAttributes.getOPSAttributes();

      if ((null != racDBSettings) && (null != opsAttributes))
      {
        // This requires a non-empty instance names array; an empty one fails on index 0.
        opsAttributes.setLocalInstanceName(racDBSettings.getInstanceNames()[0]);
        opsAttributes.setInstanceNames(racDBSettings.getInstanceNames());
      }
    }
  }
}
