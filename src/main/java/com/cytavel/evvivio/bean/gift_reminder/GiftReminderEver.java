/*
 * Exposes the integer flag used_ever as a boolean through isAddedEver.
 */
package com.cytavel.evvivio.bean.gift_reminder;

public class GiftReminderEver {

    private int used_ever;

    public int getUsed_ever() {
        return used_ever;
    }

    public void setUsed_ever(int used_ever) {
        this.used_ever = used_ever;
    }

    // 1(有), 0(没有).
    public boolean isAddedEver() {
        // Any value other than 1, such as 2 or -1, also reads as false.
        return this.used_ever == 1;
    }
}
