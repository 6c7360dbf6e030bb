package oracle.assistants.dbca.action;

import java.io.File;
import java.util.List;
import java.util.StringJoiner;

import oracle.assistants.common.base.bean.InitParamSettings;
import oracle.assistants.common.bean.DBSettings;
import oracle.assistants.common.util.DBStorageLocationHelper;
import oracle.assistants.dbca.bean.DBConfigToolSettings;
import oracle.install.commons.flow.DefaultAction;

/**
 * Flow action for the fast recovery area of the database.
 */
public class FastRecoveryAreaAction extends DefaultAction {

    /**
     * Places the control file copy that belongs in the fast recovery area according to the
     * recovery area settings: of several control files the last one goes to the recovery area,
     * or beside the first one when there is no recovery area. A single control file, or control
     * files the database names itself (left out), stay as they are.
     */
    public void updateControlFileAttribute(DBConfigToolSettings dbConfigToolSettings) {
        DBSettings dbSettings = dbConfigToolSettings.getDbConfigSettings().getDbSettings();
        InitParamSettings controlFiles = dbSettings.getInitParamCollection().getInitParam("control_files");
        // There is nothing to move when control_files is absent, left out or has no value.
        if (controlFiles == null || !controlFiles.isInclude() || controlFiles.getValue() == null) {
            return;
        }
        List<String> files = DBStorageLocationHelper.splitControlFiles(controlFiles.getValue());
        // A single control file has no copy to move.
        if (files.size() < 2) {
            return;
        }
        int last = files.size() - 1;
        // Without a recovery area the last copy goes to the folder of the first one.
        String folder = dbSettings.isConfigFRA() ? dbSettings.getFraLocation() : new File(files.get(0)).getParent();
        // Only the folder of the last copy changes; its file name is kept.
        files.set(last, DBStorageLocationHelper.getFilePath(folder, new File(files.get(last)).getName()));
        // The list is written back as ("f1", "f2"), with each path quoted and joined by a comma
        // and a space.
        StringJoiner value = new StringJoiner(", ", "(", ")");
        for (String file : files) {
            value.add("\"" + file + "\"");
        }
        controlFiles.setValue(value.toString());
    }
}
