package com.cytavel.evvivio.component.util;

import android.os.SystemClock;

/**
 * Drops taps that come too soon after the previous one, so a double tap does not start an action
 * twice. Every check answers true for a tap to drop; a tap that passes becomes the new previous
 * tap.
 */
public class ClickGuard {

    /**
     * Interval used when the caller gives none.
     */
    public static final long DEFAULT_INTERVAL = 500L;

    private static long lastClickTime;

    /**
     * True when this tap comes less than intervalMillis after the last tap that passed.
     */
    public static synchronized boolean isFastClick(long intervalMillis) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0L && now - lastClickTime < intervalMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isFastClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static boolean isFastDoubleClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static boolean isRepeatClick(long intervalMillis) {
        return isFastClick(intervalMillis);
    }

    public static boolean isRepeatedClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static boolean isRepeatedClickWithin(long intervalMillis) {
        return isFastClick(intervalMillis);
    }

    public static boolean isBlocked() {
        return isFastClick(DEFAULT_INTERVAL);
    }

    public static boolean tryClick() {
        return isFastClick(DEFAULT_INTERVAL);
    }
}
