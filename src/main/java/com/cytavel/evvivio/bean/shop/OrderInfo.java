/*
 * Extends the order summary with shipping details, an update time, the merchant, express data and
 * the order's coupons, and adds a cancel check based on the inherited state. Its parcel layout is
 * the OrderCompact fields followed by its own. That is why writeToParcel calls super first and the
 * Parcel constructor calls super(in) before reading anything. CREATOR here builds OrderInfo
 * objects from that combined layout.
 */
package com.cytavel.evvivio.bean.shop;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class OrderInfo extends OrderCompact {
    private String ship_name;
    private String ship_district;
    private String ship_street;
    private String ship_phone;
    private String ship_memo;
    private String ship_zip_code;
    private String update_at;
    private Merchant merchant;
    private Express express;

    private List<Coupon> coupons;

    /**
     * super() sets up the inherited empty item list, and coupons start empty too. A fresh instance
     * therefore has no null lists until a setter or unparceling puts one there.
     */
    public OrderInfo() {
        super();
        this.coupons = new ArrayList<>();
    }

    /**
     * True only while state is STATE_UN_PAY (1) or STATE_PAID (2). Shipped, finished, closed and
     * out-of-stock orders, and any other code, return false.
     */
    public boolean isCancelAble() {
        return state == STATE_UN_PAY || state == STATE_PAID;
    }

    public String getShipName() {
        return ship_name;
    }

    public void setShipName(String ship_name) {
        this.ship_name = ship_name;
    }

    public String getShipDistrict() {
        return ship_district;
    }

    public void setShipDistrict(String ship_district) {
        this.ship_district = ship_district;
    }

    public String getShipStreet() {
        return ship_street;
    }

    public void setShipStreet(String ship_street) {
        this.ship_street = ship_street;
    }

    public String getShipPhone() {
        return ship_phone;
    }

    public void setShipPhone(String ship_phone) {
        this.ship_phone = ship_phone;
    }

    public String getShipMemo() {
        return ship_memo;
    }

    public void setShipMemo(String ship_memo) {
        this.ship_memo = ship_memo;
    }

    public String getShipZipCode() {
        return ship_zip_code;
    }

    public void setShipZipCode(String shipZipcode) {
        this.ship_zip_code = shipZipcode;
    }

    public String getUpdateAt() {
        return update_at;
    }

    public void setUpdateAt(String updateAt) {
        this.update_at = updateAt;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public void setMerchant(Merchant merchant){
        this.merchant = merchant;
    }

    public Express getExpress() {
        return express;
    }

    public void setExpress(Express express) {
        this.express = express;
    }

    /**
     * Reads and writes the same inherited order_items field as the base accessors, so the override
     * leaves their behaviour unchanged.
     */
    @Override
    public List<OrderItemInfo> getOrderItems() {
        return this.order_items;
    }

    @Override
    public void setOrderItems(List<OrderItemInfo> orderItems) {
        this.order_items = orderItems;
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
     * The base fields go first. The Parcel constructor reads them back through super(in) in the
     * same position, so the two methods must stay in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.ship_name);
        dest.writeString(this.ship_district);
        dest.writeString(this.ship_street);
        dest.writeString(this.ship_phone);
        dest.writeString(this.ship_memo);
        dest.writeString(this.ship_zip_code);
        dest.writeString(this.update_at);
        // Merchant and Express are written as nested parcelables with their class names. A null
        // value is written as a null marker and reads back as null.
        dest.writeParcelable(this.merchant, flags);
        dest.writeParcelable(this.express, flags);
        dest.writeTypedList(this.coupons);
    }

    protected OrderInfo(Parcel in) {
        super(in);
        this.ship_name = in.readString();
        this.ship_district = in.readString();
        this.ship_street = in.readString();
        this.ship_phone = in.readString();
        this.ship_memo = in.readString();
        this.ship_zip_code = in.readString();
        this.update_at = in.readString();
        this.merchant = in.readParcelable(Merchant.class.getClassLoader());
        this.express = in.readParcelable(Express.class.getClassLoader());
        // A coupon list that was null when written comes back null here, in place of the empty
        // list the no-arg constructor gives.
        this.coupons = in.createTypedArrayList(Coupon.CREATOR);
    }

    public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
