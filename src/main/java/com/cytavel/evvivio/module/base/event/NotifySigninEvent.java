package com.cytavel.evvivio.module.base.event;

/**
 * Posted when a web page switches the daily sign-in reminder: whether it is on and at which hour.
 */
public class NotifySigninEvent {

    private boolean on;
    private int hour;

    public NotifySigninEvent(boolean on, int hour) {
        this.on = on;
        this.hour = hour;
    }

    public boolean isOn() {
        return on;
    }

    public int getHour() {
        return hour;
    }
}
