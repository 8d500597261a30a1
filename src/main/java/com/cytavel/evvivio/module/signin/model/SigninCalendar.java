package com.cytavel.evvivio.module.signin.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The month shown by the sign-in calendar, taken from the server's time (milliseconds).
 */
public class SigninCalendar {
    private long time;

    public long getTime() {
        return time;
    }

    public SigninCalendar(long time) {
        this.time = time;
    }

    /**
     * The year and month of the calendar, as "2016年12月".
     */
    public String getDateText() {
        return new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(new Date(time));
    }
}
