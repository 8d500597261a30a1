/*
 * Carries membership and birthday pricing details for an item and passes them through Android
 * Parcels. discount_type selects which discount applies, tested by isTypeGvip and isTypeBirthday;
 * prices and the reduction are kept as display strings, while the birthday window is a pair of
 * long timestamps. The only constructor reads from a Parcel, and its read order must mirror
 * writeToParcel.
 */
package com.cytavel.evvivio.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GvipInfo implements Parcelable {

    /**
     * The two discount_type values this class recognises; any other value, or null, makes both
     * isTypeGvip and isTypeBirthday return false.
     */
    private static final String TYPE_BIRTHDAY = "birthday";
    private static final String TYPE_GVIP = "gvip";

    /**
     * discount_type : birthday
     * level : 1
     * next_level : 5
     * price : 409
     * next_price : 290
     * birthday_discount_start : 1441036800
     * birthday_discount_end : 1441209600
     * gvip_level : 1
     * gvip_price : 290
     * gvip_reduction : -86.0%
     */

    private String discount_type;
    private int level;
    private int next_level;
    /**
     * Price fields are strings as received, so nothing here parses or compares them numerically.
     */
    private String price;
    private String next_price;
    /**
     * Start and end of the birthday discount window as long timestamps; they are stored and
     * parceled without any range check.
     */
    private long birthday_discount_start;
    private long birthday_discount_end;
    private int gvip_level;
    private String gvip_price;
    private String gvip_reduction;

    public String getDiscount_type() {
        return discount_type;
    }

    public void setDiscount_type(String discount_type) {
        this.discount_type = discount_type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getNext_level() {
        return next_level;
    }

    public void setNext_level(int next_level) {
        this.next_level = next_level;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNext_price() {
        return next_price;
    }

    public void setNext_price(String next_price) {
        this.next_price = next_price;
    }

    public long getBirthday_discount_start() {
        return birthday_discount_start;
    }

    public void setBirthday_discount_start(long birthday_discount_start) {
        this.birthday_discount_start = birthday_discount_start;
    }

    public long getBirthday_discount_end() {
        return birthday_discount_end;
    }

    public void setBirthday_discount_end(long birthday_discount_end) {
        this.birthday_discount_end = birthday_discount_end;
    }

    public String getGvip_reduction() {
        return gvip_reduction;
    }

    public void setGvip_reduction(String gvip_reduction) {
        this.gvip_reduction = gvip_reduction;
    }

    public int getGvip_level() {
        return gvip_level;
    }

    public void setGvip_level(int gvip_level) {
        this.gvip_level = gvip_level;
    }

    public String getGvip_price() {
        return gvip_price;
    }

    public void setGvip_price(String gvip_price) {
        this.gvip_price = gvip_price;
    }

    public boolean isTypeGvip() {
        // Calling equals on the constant keeps this null-safe: a null discount_type yields false
        // instead of throwing.
        return TYPE_GVIP.equals(discount_type);
    }
    public boolean isTypeBirthday() {
        return TYPE_BIRTHDAY.equals(discount_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten fields are written in declaration order: string, two ints, two strings, two longs,
        // int, two strings; the Parcel constructor reads the same sequence, and a mismatch would
        // shift every later value.
        dest.writeString(this.discount_type);
        dest.writeInt(this.level);
        dest.writeInt(this.next_level);
        dest.writeString(this.price);
        dest.writeString(this.next_price);
        dest.writeLong(this.birthday_discount_start);
        dest.writeLong(this.birthday_discount_end);
        dest.writeInt(this.gvip_level);
        dest.writeString(this.gvip_price);
        dest.writeString(this.gvip_reduction);
    }

    protected GvipInfo(Parcel in) {
        this.discount_type = in.readString();
        this.level = in.readInt();
        this.next_level = in.readInt();
        this.price = in.readString();
        this.next_price = in.readString();
        this.birthday_discount_start = in.readLong();
        this.birthday_discount_end = in.readLong();
        this.gvip_level = in.readInt();
        this.gvip_price = in.readString();
        this.gvip_reduction = in.readString();
    }

    /**
     * Used by Android to rebuild a GvipInfo from a Parcel and to size arrays when unparceling
     * lists.
     */
    public static final Creator<GvipInfo> CREATOR = new Creator<GvipInfo>() {
        public GvipInfo createFromParcel(Parcel source) {
            return new GvipInfo(source);
        }

        public GvipInfo[] newArray(int size) {
            return new GvipInfo[size];
        }
    };
}
