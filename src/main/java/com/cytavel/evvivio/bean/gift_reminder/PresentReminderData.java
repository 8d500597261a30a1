/*
 * Groups a page of PresentReminder entries with a pic string and a Paging object, and all three
 * stay null until set. Because the class is Serializable, a non-null Paging must itself be
 * Serializable, or writing the object fails.
 */
package com.cytavel.evvivio.bean.gift_reminder;

import com.cytavel.evvivio.bean.Paging;

import java.io.Serializable;
import java.util.ArrayList;

public class PresentReminderData implements Serializable {
    private String pic;
    private ArrayList<PresentReminder> present_reminders;

    private Paging paging;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public ArrayList<PresentReminder> getPresent_reminders() {
        return present_reminders;
    }

    public void setPresent_reminders(ArrayList<PresentReminder> present_reminders) {
        this.present_reminders = present_reminders;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
