/*
 * Pairs an id with the same target, reason, date, calendar flag, remark and extra-days fields that
 * GiftRemindBody collects. It is Parcelable and Serializable, so GiftRemindsList,
 * PresentReminderWrapper and PresentReminderData can carry it. Unlike GiftRemindBody it has no
 * sentinel defaults: the no-arg constructor leaves target and reason at 0 and the strings null.
 */
package com.cytavel.evvivio.bean.gift_reminder;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PresentReminder implements Parcelable, Serializable {
    private String id;

    private int target;

    private int reason;

    private String present_date;

    private int lunar_date;

    private String remark;

    private String extra_ahead_days;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public String getPresent_date() {
        return present_date;
    }

    public void setPresent_date(String present_date) {
        this.present_date = present_date;
    }

    public int getLunar_date() {
        return lunar_date;
    }

    public void setLunar_date(int lunar_date) {
        this.lunar_date = lunar_date;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExtra_ahead_days() {
        return extra_ahead_days;
    }

    public void setExtra_ahead_days(String extra_ahead_days) {
        this.extra_ahead_days = extra_ahead_days;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is id, target, reason, present_date, lunar_date, remark and extra_ahead_days,
     * mixing strings and ints. The Parcel constructor must match it exactly, because a Parcel
     * stores no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.target);
        dest.writeInt(this.reason);
        dest.writeString(this.present_date);
        dest.writeInt(this.lunar_date);
        dest.writeString(this.remark);
        dest.writeString(this.extra_ahead_days);
    }

    public PresentReminder() {
    }

    protected PresentReminder(Parcel in) {
        this.id = in.readString();
        this.target = in.readInt();
        this.reason = in.readInt();
        this.present_date = in.readString();
        this.lunar_date = in.readInt();
        this.remark = in.readString();
        this.extra_ahead_days = in.readString();
    }

    /**
     * GiftRemindsList and PresentReminderWrapper pass this to createTypedArrayList to rebuild each
     * element of their lists.
     */
    public static final Creator<PresentReminder> CREATOR = new Creator<PresentReminder>() {
        @Override
        public PresentReminder createFromParcel(Parcel source) {
            return new PresentReminder(source);
        }

        @Override
        public PresentReminder[] newArray(int size) {
            return new PresentReminder[size];
        }
    };
}
