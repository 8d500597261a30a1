package com.cytavel.evvivio.module.base.birthdayDatePicker;

import android.content.Context;

import java.util.Calendar;

/**
 * Gregorian model with 0-based month values (the month wheel shows them plus one). In the minimum
 * year the months start at the minimum's month; in the maximum year they end at the maximum's
 * month.
 */
public class AlternateDatePickerModel extends DatePicker.AbstractCalendarModel {

    public AlternateDatePickerModel(Context context, String minDate, String maxDate) {
        super(context, minDate, maxDate);
    }

    /**
     * The selected year is the minimum year, so the month range starts at getFirstMonth.
     */
    @Override
    public boolean isYearRangeActive() {
        return selectedCalendar.get(Calendar.YEAR) == minCalendar.get(Calendar.YEAR);
    }

    @Override
    public int getFirstMonth() {
        return minCalendar.get(Calendar.MONTH);
    }

    @Override
    public int getLastMonthIndex() {
        if (selectedCalendar.get(Calendar.YEAR) == maxCalendar.get(Calendar.YEAR)) {
            return maxCalendar.get(Calendar.MONTH);
        }
        return getMonthCount() - 1;
    }

    @Override
    public int getMaxDayOfMaxMonth() {
        return maxCalendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int getMinDay() {
        return minCalendar.get(Calendar.DAY_OF_MONTH);
    }
}
