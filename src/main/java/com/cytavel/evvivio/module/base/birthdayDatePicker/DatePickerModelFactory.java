package com.cytavel.evvivio.module.base.birthdayDatePicker;

import android.content.Context;

/**
 * Builds the DatePicker's model. This picker has one calendar, the Gregorian one with 0-based
 * months, so every mode gets an AlternateDatePickerModel.
 */
public class DatePickerModelFactory {

    /**
     * minDate and maxDate are "yyyy/MM/dd" strings or null for the defaults.
     */
    public static DatePicker.DatePickerModel create(int mode, Context context, String minDate, String maxDate) {
        return new AlternateDatePickerModel(context, minDate, maxDate);
    }
}
