/*
 * Carries a popup title, a popup subtitle and a list of Coupon objects across a Parcel. Its only
 * constructor takes a Parcel, so the code shown here creates instances only through CREATOR.
 */
package com.cytavel.evvivio.bean.gift_reminder;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytavel.evvivio.bean.shop.Coupon;

import java.util.ArrayList;
import java.util.List;

public class GiftReminderCoupon implements Parcelable{
    private String popup_title;
    private String popup_subtitle;
    /**
     * Starts as an empty list, but the Parcel constructor replaces it with whatever
     * createTypedArrayList returns.
     */
    private List<Coupon> coupons = new ArrayList<>();

    protected GiftReminderCoupon(Parcel in) {
        this.popup_title = in.readString();
        this.popup_subtitle = in.readString();
        this.coupons = in.createTypedArrayList(Coupon.CREATOR);
    }

    public String getPopup_title() {
        return popup_title;
    }

    public void setPopup_title(String popup_title) {
        this.popup_title = popup_title;
    }

    public String getPopup_subtitle() {
        return popup_subtitle;
    }

    public void setPopup_subtitle(String popup_subtitle) {
        this.popup_subtitle = popup_subtitle;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the two strings and then the coupon list; the constructor must read them back in this
     * same order and rebuild each coupon with Coupon.CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.popup_title);
        dest.writeString(this.popup_subtitle);
        dest.writeTypedList(this.coupons);
    }

    public static final Creator<GiftReminderCoupon> CREATOR = new Creator<GiftReminderCoupon>() {
        @Override
        public GiftReminderCoupon createFromParcel(Parcel source) {
            return new GiftReminderCoupon(source);
        }

        @Override
        public GiftReminderCoupon[] newArray(int size) {
            return new GiftReminderCoupon[size];
        }
    };
}
