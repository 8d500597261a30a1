/*
 * Groups a list of GiftReminder entries with a version string. It is Serializable, which works
 * because GiftReminder is Serializable too; both fields stay null until set.
 */
package com.cytavel.evvivio.bean.gift_reminder;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftReminderData implements Serializable {
    private ArrayList<GiftReminder> gift_reminders;
    private String version;

    public ArrayList<GiftReminder> getGift_reminders() {
        return gift_reminders;
    }

    public void setGift_reminders(ArrayList<GiftReminder> gift_reminders) {
        this.gift_reminders = gift_reminders;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
