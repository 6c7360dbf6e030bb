package oracle.assistants.common.bean;

import java.util.ArrayList;
import java.util.List;

import oracle.assistants.common.bean.enums.ServerPoolOption;

/**
 * Server pools of a policy managed database: the pools to create or the existing pools to use.
 */
public class ServerPoolConfigSettings {
    /**
     * Null until set, so neither way of getting pools is chosen by default.
     */
    private ServerPoolOption spOption;
    /**
     * The two lists match the two ServerPoolOption values: newSPSettings for CREATE and
     * existingSPSettings for USE_EXISTING. Both start empty and are returned as they are, not
     * copied.
     */
    private List<ServerPoolSettings> newSPSettings = new ArrayList<ServerPoolSettings>();
    private List<ServerPoolSettings> existingSPSettings = new ArrayList<ServerPoolSettings>();
    /**
     * Defaults to false.
     */
    private boolean forciblyCreateSP;

    public ServerPoolConfigSettings() {
    }

    public ServerPoolOption getSpOption() {
        return spOption;
    }

    public void setSpOption(ServerPoolOption spOption) {
        this.spOption = spOption;
    }

    public List<ServerPoolSettings> getNewSPSettings() {
        return newSPSettings;
    }

    public void setNewSPSettings(List<ServerPoolSettings> newSPSettings) {
        this.newSPSettings = newSPSettings;
    }

    public List<ServerPoolSettings> getExistingSPSettings() {
        return existingSPSettings;
    }

    public void setExistingSPSettings(List<ServerPoolSettings> existingSPSettings) {
        this.existingSPSettings = existingSPSettings;
    }

    /**
     * Whether a pool is created even when not enough free servers are available.
     */
    public boolean isForciblyCreateSP() {
        return forciblyCreateSP;
    }

    public void setForciblyCreateSP(boolean forciblyCreateSP) {
        this.forciblyCreateSP = forciblyCreateSP;
    }
}
