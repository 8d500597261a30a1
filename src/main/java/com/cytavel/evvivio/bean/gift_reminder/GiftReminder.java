/*
 * Describes one gift reminder: a name, a date, a calendar flag, push and SMS settings, a repeat
 * type and a creation time. It can be passed through an Android Parcel and through Java
 * serialization. writeToParcel and the Parcel constructor handle the same ten fields in the same
 * order, and CREATOR is how the platform rebuilds instances from a Parcel.
 */
package com.cytavel.evvivio.bean.gift_reminder;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GiftReminder implements Parcelable, Serializable {
    private String id;
    private String name;
    private String date;
    private int lunar_date;//0表示公历 1表示阴历
    private int push_reminder;
    private int push_option;//推送时刻
    private int sms_reminder;
    private int sms_ahead;//短信提前天数
    private int repeat_type;//周期类型
    private long created_at;//添加时间

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getLunar_date() {
        return lunar_date;
    }

    public void setLunar_date(int lunar_date) {
        this.lunar_date = lunar_date;
    }

    public int getPush_reminder() {
        return push_reminder;
    }

    public void setPush_reminder(int push_reminder) {
        this.push_reminder = push_reminder;
    }

    public int getPush_option() {
        return push_option;
    }

    public void setPush_option(int push_option) {
        this.push_option = push_option;
    }

    public int getSms_reminder() {
        return sms_reminder;
    }

    public void setSms_reminder(int sms_reminder) {
        this.sms_reminder = sms_reminder;
    }

    public int getSms_ahead() {
        return sms_ahead;
    }

    public void setSms_ahead(int sms_ahead) {
        this.sms_ahead = sms_ahead;
    }

    public int getRepeat_type() {
        return repeat_type;
    }

    public void setRepeat_type(int repeat_type) {
        this.repeat_type = repeat_type;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format: three strings (id, name, date), then six ints, then
     * the long. Any field that is added or moved must be mirrored in GiftReminder(Parcel), or
     * every later field is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.date);
        dest.writeInt(this.lunar_date);
        dest.writeInt(this.push_reminder);
        dest.writeInt(this.push_option);
        dest.writeInt(this.sms_reminder);
        dest.writeInt(this.sms_ahead);
        dest.writeInt(this.repeat_type);
        dest.writeLong(this.created_at);
    }

    /**
     * Leaves the strings null and every number 0, so lunar_date starts at 0 unless it is set.
     */
    public GiftReminder() {
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them; because it is protected,
     * other code outside the package reaches it through CREATOR.
     */
    protected GiftReminder(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.date = in.readString();
        this.lunar_date = in.readInt();
        this.push_reminder = in.readInt();
        this.push_option = in.readInt();
        this.sms_reminder = in.readInt();
        this.sms_ahead = in.readInt();
        this.repeat_type = in.readInt();
        this.created_at = in.readLong();
    }

    /**
     * Required static field for Parcelable; createFromParcel delegates to the Parcel constructor,
     * and newArray only allocates an array whose slots are all null.
     */
    public static final Creator<GiftReminder> CREATOR = new Creator<GiftReminder>() {
        @Override
        public GiftReminder createFromParcel(Parcel source) {
            return new GiftReminder(source);
        }

        @Override
        public GiftReminder[] newArray(int size) {
            return new GiftReminder[size];
        }
    };

}
