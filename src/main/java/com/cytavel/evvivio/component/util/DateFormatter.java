package com.cytavel.evvivio.component.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's timestamps (seconds) and countdowns.
 */
public class DateFormatter {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";
    public static final String DATE_FORMAT = "yyyy.MM.dd";

    /**
     * The time given in seconds, in the pattern. "i" in the pattern stands for minutes, as in
     * "yyyy MM-dd H:i".
     */
    public static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern.replace("i", "mm"), Locale.CHINA).format(new Date(seconds * 1000L));
    }

    public static String formatDate(long seconds, String pattern) {
        return format(seconds, pattern);
    }

    /**
     * A countdown: "HH:mm:ss" with hours, else "mm:ss" (minutes may pass 59). Negative counts as 0.
     */
    public static String formatRemainTime(long seconds, boolean withHours) {
        long s = Math.max(0L, seconds);
        if (withHours) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    /**
     * Today's date on this device as "yyyy-MM-dd".
     */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
