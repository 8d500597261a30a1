/*
 * Converts the picker's solar calendars (currentCalendar, minCalendar, maxCalendar from the base
 * model) into a fresh ICU ChineseCalendar on each read, so no lunar state is kept between calls.
 * Setters rebuild a lunar date from year, month and day and hand its millisecond time back through
 * setDate. The range methods compare the current lunar year and month with those of the bounds to
 * limit the month and day wheels.
 */
package com.cytavel.evvivio.module.giftReminder.datepicker;

import android.content.Context;
import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * Chinese lunar model: the wheels show the lunar year, month (0-based, a leap month reads as the
 * month it follows) and day of the selected solar day.
 */
public class LunarDateModel extends DatePicker.AbstractDateModel {

    /** ChineseCalendar's EXTENDED_YEAR counts from 2637 BC. */
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    public LunarDateModel(Context context, String minDate, String maxDate) {
        super(context, minDate, maxDate);
    }

    /**
     * A new calendar at the same instant on every call, in ChineseCalendar's default time zone.
     */
    private static ChineseCalendar lunar(Calendar solar) {
        ChineseCalendar lunar = new ChineseCalendar();
        lunar.setTimeInMillis(solar.getTimeInMillis());
        return lunar;
    }

    /**
     * Converts the extended year to the number the wheel shows: an extended year of 2637 + n reads
     * back as n.
     */
    private static int year(ChineseCalendar lunar) {
        return lunar.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
    }

    /**
     * Year and month only; days are not compared.
     */
    private static boolean sameMonth(ChineseCalendar a, ChineseCalendar b) {
        return year(a) == year(b) && a.get(ChineseCalendar.MONTH) == b.get(ChineseCalendar.MONTH);
    }

    /** Moves the selection to a lunar day; a day past the month's end is pulled to its last day. */
    private void setLunar(int year, int month, int day) {
        ChineseCalendar lunar = lunar(currentCalendar);
        // Day 1 is set first so changing year and month cannot carry a long day such as 30 into
        // the following month.
        lunar.set(ChineseCalendar.DAY_OF_MONTH, 1);
        lunar.set(ChineseCalendar.EXTENDED_YEAR, year + EXTENDED_YEAR_OFFSET);
        lunar.set(ChineseCalendar.MONTH, month);
        // Always the regular month, never the leap month of the same number.
        lunar.set(ChineseCalendar.IS_LEAP_MONTH, 0);
        // Clamp example: day 30 asked for in a 29-day month becomes 29.
        lunar.set(ChineseCalendar.DAY_OF_MONTH, Math.min(day, lunar.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)));
        setDate(lunar.getTimeInMillis());
    }

    @Override
    public int getYear() {
        return year(lunar(currentCalendar));
    }

    @Override
    public int getMonth() {
        return lunar(currentCalendar).get(ChineseCalendar.MONTH);
    }

    @Override
    public int getDay() {
        return lunar(currentCalendar).get(ChineseCalendar.DAY_OF_MONTH);
    }

    @Override
    public void setYear(int year) {
        setLunar(year, getMonth(), getDay());
    }

    @Override
    public void setMonth(int month) {
        setLunar(getYear(), month, getDay());
    }

    @Override
    public void setDay(int day) {
        setLunar(getYear(), getMonth(), day);
    }

    /** A count: the lunar year has 12 months (a leap month shares its number). */
    @Override
    public int getMaxMonth() {
        if (getYear() == year(lunar(maxCalendar))) {
            // In the max bound's year the count stops at its month: 0-based month 4 gives 5
            // months.
            return lunar(maxCalendar).get(ChineseCalendar.MONTH) + 1;
        }
        return 12;
    }

    @Override
    public int getMaxMonthIndex() {
        return getMaxMonth() - 1;
    }

    @Override
    public int getMinMonth() {
        if (getYear() == year(lunar(minCalendar))) {
            // An index, not a count like getMaxMonth: in the min bound's year the first month is
            // its 0-based month.
            return lunar(minCalendar).get(ChineseCalendar.MONTH);
        }
        return 0;
    }

    @Override
    public int getMaxDay() {
        // Days in the current lunar month, 29 or 30.
        return lunar(currentCalendar).getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
    }

    @Override
    public int getMaxDayOfMaxMonth() {
        // The max bound's own day, the last day allowed in its month.
        return lunar(maxCalendar).get(ChineseCalendar.DAY_OF_MONTH);
    }

    @Override
    public int getMinDay() {
        // The min bound's day, returned whatever month is current.
        return lunar(minCalendar).get(ChineseCalendar.DAY_OF_MONTH);
    }

    @Override
    public boolean isSameDayAsMin() {
        // True for any day in the min bound's lunar month, not only the same day.
        return sameMonth(lunar(currentCalendar), lunar(minCalendar));
    }

    @Override
    public boolean isSameDayAsMax() {
        return sameMonth(lunar(currentCalendar), lunar(maxCalendar));
    }

    @Override
    public boolean isZeroBasedMonths() {
        // Months are 0-based indexes, matching ChineseCalendar.MONTH.
        return true;
    }
}
