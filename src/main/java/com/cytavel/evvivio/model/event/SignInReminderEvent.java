package com.cytavel.evvivio.model.event;

/**
 * Asks to switch the daily sign-in reminder on or off, at the given hour of the day.
 */
public class SignInReminderEvent {
    private final boolean on;
    private final int hour;

    public SignInReminderEvent(boolean on, int hour) {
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
