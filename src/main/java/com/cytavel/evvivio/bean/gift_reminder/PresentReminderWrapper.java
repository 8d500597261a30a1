/*
 * Wraps an ArrayList of PresentReminder as a single Parcelable, with the same structure as
 * GiftRemindsList. The list is written with writeTypedList and read back with createTypedArrayList
 * through PresentReminder.CREATOR.
 */
package com.cytavel.evvivio.bean.gift_reminder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PresentReminderWrapper implements Parcelable {
    private ArrayList<PresentReminder> list;

    public ArrayList<PresentReminder> getList() {
        return list;
    }

    public void setList(ArrayList<PresentReminder> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker and read back as null, not as an empty list.
        dest.writeTypedList(this.list);
    }

    public PresentReminderWrapper() {
    }

    protected PresentReminderWrapper(Parcel in) {
        this.list = in.createTypedArrayList(PresentReminder.CREATOR);
    }

    public static final Creator<PresentReminderWrapper> CREATOR = new Creator<PresentReminderWrapper>() {
        @Override
        public PresentReminderWrapper createFromParcel(Parcel source) {
            return new PresentReminderWrapper(source);
        }

        @Override
        public PresentReminderWrapper[] newArray(int size) {
            return new PresentReminderWrapper[size];
        }
    };
}
