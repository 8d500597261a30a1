package com.cytavel.evvivio.bean.shop;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

import java.util.List;

/**
 * The coupons usable at a checkout. groups holds, per order of the checkout, the ids of the
 * coupons that order may use.
 */
public class Coupons extends Parcelable {
    public static final Parcelable.Creator<Coupons> CREATOR = new Parcelable.Creator<>(Coupons.class);

    private List<Coupon> coupons;
    private String[][] groups;

    public Coupons() {
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public String[][] getGroups() {
        return groups;
    }

    public void setGroups(String[][] groups) {
        this.groups = groups;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. groups goes as its length (-1 for
     * null) followed by one string array per order.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.coupons = in.createTypedArrayList(Coupon.CREATOR);
        int count = in.readInt();
        if (count < 0) {
            this.groups = null;
        } else {
            this.groups = new String[count][];
            for (int i = 0; i < count; i++) {
                this.groups[i] = in.createStringArray();
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.coupons);
        if (this.groups == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.groups.length);
            for (String[] group : this.groups) {
                dest.writeStringArray(group);
            }
        }
    }
}
