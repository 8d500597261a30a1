/*
 * Stand-in for Alibaba's UT analytics manager (com.alibaba.analytics, served only from Alibaba's
 * own repository, not by any public registry). Analytics are not rebuilt: nothing is recorded or
 * sent.
 */
package com.alibaba.analytics;

public class AnalyticsMgr {
    public static void updateUserAccount(String nick, String userId, String openId) {
    }
}
