package com.cytavel.evvivio.module.base.datePicker.utils;

import android.icu.util.ChineseCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates of the gift reminders. A reminder date is a solar day written "yyyy-M-d" (e.g.
 * "2017-2-15"); a lunar reminder keeps the solar day too and is only shown in the lunar calendar.
 */
public class DateUtils2 {

    private static final String DATE_PATTERN = "yyyy-M-d";

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Local midnight of the day, or 0 when the text is not a date.
     */
    public static long parseDateMillis(String date) {
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        } catch (NullPointerException e) {
            return 0;
        }
    }

    public static long parseToMillis(String date) {
        return parseDateMillis(date);
    }

    /**
     * The solar day as "yyyy-M-d".
     */
    public static String formatSolarDate(String date) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(parseDateMillis(date));
    }

    /**
     * The same day in the Chinese lunar calendar, e.g. "农历2017-2-15".
     */
    public static String formatLunarDate(String date) {
        ChineseCalendar lunar = lunar(date);
        // EXTENDED_YEAR counts from 2637 BC; the difference is the solar year the lunar year starts in.
        int year = lunar.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
        return "农历" + year + "-" + (lunar.get(ChineseCalendar.MONTH) + 1) + "-"
                + lunar.get(ChineseCalendar.DAY_OF_MONTH);
    }

    /**
     * The lunar month of the day, 1..12.
     */
    public static int lunarMonth(String date) {
        return lunar(date).get(ChineseCalendar.MONTH) + 1;
    }

    /**
     * The lunar day of the month, 1..30.
     */
    public static int lunarDay(String date) {
        return lunar(date).get(ChineseCalendar.DAY_OF_MONTH);
    }

    /**
     * Whole days from today to the day: 0 today, 1 tomorrow, -1 yesterday.
     */
    public static int daysUntil(String date) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return (int) Math.round((parseDateMillis(date) - today.getTimeInMillis()) / (double) DAY_MILLIS);
    }

    public static int getDaysFromNow(String date) {
        return daysUntil(date);
    }

    /**
     * A point in time as its solar day "yyyy-M-d".
     */
    public static String formatTargetDate(long timeInMillis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(timeInMillis);
    }

    private static ChineseCalendar lunar(String date) {
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(parseDateMillis(date));
        return lunar;
    }
}
