/*
 * Stand-in for the Alibaba member (UCC) SDK's configuration (com.ali.user.open, served only from
 * Alibaba's own repository, not by any public registry).
 */
package com.ali.user.open.core.config;

public class ConfigManager {
    private static final ConfigManager instance = new ConfigManager();
    private boolean miniProgram;

    public static ConfigManager getInstance() {
        return instance;
    }

    public void setMiniProgram(boolean miniProgram) {
        this.miniProgram = miniProgram;
    }
}
