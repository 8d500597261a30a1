package com.cytavel.evvivio.module.giftReminder;

import static org.junit.Assert.assertEquals;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.birthdayDatePicker.simonvt.NumberPicker;
import com.cytavel.evvivio.module.giftReminder.datepicker.DateModelFactory;
import com.cytavel.evvivio.module.giftReminder.datepicker.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The reminder date picker's lunar wheels: a solar day shows as its lunar year, month and day, and back. */
@RunWith(RobolectricTestRunner.class)
public class LunarDatePickerTest {

    private static long day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    private static int wheel(DatePicker picker, int id) {
        return ((NumberPicker) picker.findViewById(id)).getValue();
    }

    @Test
    public void lunarNewYearAndTheDayBeforeShowOnTheLunarWheels() {
        DatePicker picker = new DatePicker(RuntimeEnvironment.getApplication());
        picker.setMinDate(day(2020, 1, 1));
        picker.setMaxDate(day(2040, 12, 31));
        picker.setMode(RuntimeEnvironment.getApplication(), DateModelFactory.MODE_LUNAR);

        // lunar new year 2028 falls on 26 January 2028
        picker.setTimeInMillis(day(2028, 1, 26));
        assertEquals(2028, wheel(picker, R.id.year));
        assertEquals(0, wheel(picker, R.id.month));
        assertEquals(1, wheel(picker, R.id.day));

        // the day before is the last day of the twelfth month of lunar 2027
        picker.setTimeInMillis(day(2028, 1, 25));
        assertEquals(2027, wheel(picker, R.id.year));
        assertEquals(11, wheel(picker, R.id.month));
        assertEquals(29, wheel(picker, R.id.day));

        // back to solar: the same day on the solar wheels
        picker.setMode(RuntimeEnvironment.getApplication(), DateModelFactory.MODE_SOLAR);
        assertEquals(day(2028, 1, 25), picker.getTimeInMills());
        assertEquals(2028, wheel(picker, R.id.year));
        assertEquals(0, wheel(picker, R.id.month));
        assertEquals(25, wheel(picker, R.id.day));
    }
}
