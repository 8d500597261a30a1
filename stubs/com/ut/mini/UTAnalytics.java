/*
 * Stand-in for Alibaba's UT analytics entry point (com.ut.mini, served only from Alibaba's own
 * repository, not by any public registry). Analytics are not rebuilt: nothing is recorded or
 * sent.
 */
package com.ut.mini;

public class UTAnalytics {
    private static final UTAnalytics instance = new UTAnalytics();

    public static UTAnalytics getInstance() {
        return instance;
    }

    public void updateUserAccount(String nick, String userId, String openId) {
    }
}
