/*
 * Wraps an ArrayList of PresentReminder so the whole list can be passed as one Parcelable.
 * writeToParcel and the Parcel constructor handle only that single list and leave each element to
 * PresentReminder's own parceling.
 */
package com.cytavel.evvivio.bean.gift_reminder;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GiftRemindsList implements Parcelable {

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
        dest.writeTypedList(this.list);
    }

    public GiftRemindsList() {
    }

    /**
     * createTypedArrayList uses PresentReminder.CREATOR to rebuild each element in the order
     * writeTypedList wrote them.
     */
    protected GiftRemindsList(Parcel in) {
        this.list = in.createTypedArrayList(PresentReminder.CREATOR);
    }

    public static final Parcelable.Creator<GiftRemindsList> CREATOR = new Parcelable.Creator<GiftRemindsList>() {
        @Override
        public GiftRemindsList createFromParcel(Parcel source) {
            return new GiftRemindsList(source);
        }

        @Override
        public GiftRemindsList[] newArray(int size) {
            return new GiftRemindsList[size];
        }
    };
}
