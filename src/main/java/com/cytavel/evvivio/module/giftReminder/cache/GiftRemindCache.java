/*
 * Holds two static lists for the process and turns a code into its cn text by a linear search
 * through them.
 */
package com.cytavel.evvivio.module.giftReminder.cache;

import com.cytavel.evvivio.bean.after_sale.ConfigParam;

import java.util.ArrayList;

/**
 * The reminder config (targets and reasons) as the server last sent it, kept for the process.
 */
public class GiftRemindCache {

    private static ArrayList<ConfigParam> targets = new ArrayList<>();
    private static ArrayList<ConfigParam> reasons = new ArrayList<>();

    public static ArrayList<ConfigParam> getTargets() {
        // The stored list itself is returned, so a caller's changes are seen by every other
        // caller.
        return targets;
    }

    public static void setTargets(ArrayList<ConfigParam> targets) {
        // null becomes an empty list, so the getters and the lookups never see null.
        GiftRemindCache.targets = targets != null ? targets : new ArrayList<ConfigParam>();
    }

    public static ArrayList<ConfigParam> getReasons() {
        return reasons;
    }

    public static void setReasons(ArrayList<ConfigParam> reasons) {
        GiftRemindCache.reasons = reasons != null ? reasons : new ArrayList<ConfigParam>();
    }

    public static String targetText(int code) {
        return text(targets, code);
    }

    public static String reasonText(int code) {
        return text(reasons, code);
    }

    /**
     * The first match wins for a duplicate code; an unknown code or an empty list yields "".
     */
    private static String text(ArrayList<ConfigParam> params, int code) {
        for (ConfigParam param : params) {
            if (param.getCode() == code) {
                return param.getCn();
            }
        }
        return "";
    }
}
