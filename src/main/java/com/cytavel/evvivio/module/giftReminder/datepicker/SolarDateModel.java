/*
 * Supplies the month and day bounds of a Gregorian date picker from the base model's current,
 * minimum and maximum Calendars, and clamps months only in the boundary years.
 */
package com.cytavel.evvivio.module.giftReminder.datepicker;

import android.content.Context;

import java.util.Calendar;

/**
 * Gregorian model; month values are Calendar's 0-based months.
 */
public class SolarDateModel extends DatePicker.AbstractDateModel {

    public SolarDateModel(Context context, String minDate, String maxDate) {
        super(context, minDate, maxDate);
    }

    /** The last month index of the selected year (the maximum's month in the maximum year). */
    @Override
    public int getMaxMonth() {
        // In the maximum's own year the months stop at the maximum's month; a maximum in March
        // gives 2.
        if (currentCalendar.get(Calendar.YEAR) == maxCalendar.get(Calendar.YEAR)) {
            return maxCalendar.get(Calendar.MONTH);
        }
        // Turns the year's month count into the last 0-based index, so 12 months gives 11.
        return getMonthCount(currentCalendar.get(Calendar.YEAR)) - 1;
    }

    @Override
    public int getMaxMonthIndex() {
        return getMaxMonth();
    }

    @Override
    public int getMinMonth() {
        if (currentCalendar.get(Calendar.YEAR) == minCalendar.get(Calendar.YEAR)) {
            return minCalendar.get(Calendar.MONTH);
        }
        // Outside the minimum's year every month from index 0 is allowed.
        return 0;
    }

    @Override
    public int getMaxDayOfMaxMonth() {
        return maxCalendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int getMinDay() {
        return minCalendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public boolean isZeroBasedMonths() {
        return true;
    }
}
