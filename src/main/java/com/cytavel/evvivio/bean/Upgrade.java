/*
 * Holds upgrade information: current and supported version numbers, two boolean flags, an update
 * URL and an info text. It is Serializable, so an instance can be passed as a serialized value.
 */
package com.cytavel.evvivio.bean;

import java.io.Serializable;

public class Upgrade implements Serializable {
    /**
     * Two int mode values, 0 and 1, for callers to pass around; nothing in this class reads them.
     */
    public static final int CHECK_UPGRADE = 0;
    public static final int AUTO_UPGRADE = 1;

    private int current_version;
    private int supported_version;
    /**
     * mastUpdate and isUpdate are independent flags; this class links neither to the version
     * numbers nor to each other.
     */
    private boolean mastUpdate;
    private boolean isUpdate;
    private String update_url;
    private String update_info;

    public boolean isMastUpdate() {
        return mastUpdate;
    }

    public void setMastUpdate(boolean mastUpdate) {
        this.mastUpdate = mastUpdate;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public int getCurrent_version() {
        return current_version;
    }

    public void setCurrent_version(int current_version) {
        this.current_version = current_version;
    }

    public int getSupported_version() {
        return supported_version;
    }

    public void setSupported_version(int supported_version) {
        this.supported_version = supported_version;
    }

    public String getUpdate_info() {
        return update_info;
    }

    public void setUpdate_info(String update_info) {
        this.update_info = update_info;
    }

    public String getUpdate_url() {
        return update_url;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }
}
