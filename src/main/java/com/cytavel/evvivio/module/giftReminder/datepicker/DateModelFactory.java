package com.cytavel.evvivio.module.giftReminder.datepicker;

import android.content.Context;

/**
 * Builds the DatePicker's model for a mode: 1 lunar, any other mode (2 by default) solar.
 */
public class DateModelFactory {

    public static final int MODE_LUNAR = 1;
    public static final int MODE_SOLAR = 2;

    public static DatePicker.DateModel create(int mode, Context context, String minDate, String maxDate) {
        if (mode == MODE_LUNAR) {
            return new LunarDateModel(context, minDate, maxDate);
        }
        return new SolarDateModel(context, minDate, maxDate);
    }
}
