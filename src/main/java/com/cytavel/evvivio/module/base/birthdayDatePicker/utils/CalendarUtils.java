package com.cytavel.evvivio.module.base.birthdayDatePicker.utils;

import java.util.Calendar;

/**
 * Calendar comparisons for the date pickers.
 */
public class CalendarUtils {

    /**
     * Same year and same month.
     */
    public static boolean isSameMonth(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.MONTH) == second.get(Calendar.MONTH);
    }

    /**
     * Same year and same day of the year; the time of day is ignored.
     */
    public static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * first lies on the same day as second or on a later day.
     */
    public static boolean isSameOrAfter(Calendar first, Calendar second) {
        return isSameDay(first, second) || first.after(second);
    }
}
