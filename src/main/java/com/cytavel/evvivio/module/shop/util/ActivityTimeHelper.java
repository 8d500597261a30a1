package com.cytavel.evvivio.module.shop.util;

import java.util.Locale;

/**
 * Sale activity times against the server clock (all in seconds).
 * Status 0: ended, 1: no activity time, 2: counting down to the end, 3: not started.
 */
public class ActivityTimeHelper {

    private static final ActivityTimeHelper instance = new ActivityTimeHelper();

    private long offset;

    public static ActivityTimeHelper getInstance() {
        return instance;
    }

    public void setServerTime(long serverTime) {
        offset = serverTime - System.currentTimeMillis() / 1000;
    }

    private long now() {
        return System.currentTimeMillis() / 1000 + offset;
    }

    public int getStatus(long startedAt, long endedAt) {
        long now = now();
        if (startedAt > 0 && now < startedAt) {
            return 3;
        }
        if (endedAt > 0) {
            return now < endedAt ? 2 : 0;
        }
        return 1;
    }

    public String formatCountdown(long time) {
        long left = Math.max(0, time - now());
        return String.format(Locale.US, "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60);
    }
}
