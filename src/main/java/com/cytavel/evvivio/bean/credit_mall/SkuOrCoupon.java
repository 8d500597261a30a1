/*
 * Holds either a shop item or a coupon in one class, so the fields of the unused shape keep their
 * defaults, null strings or 0.0 floats. It parcels all eight fields every time in one fixed order
 * (five strings, two floats, then active_time_cn), and readFromParcel must read them back in that
 * same order.
 */
package com.cytavel.evvivio.bean.credit_mall;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

/**
 * What a credit-mall gift gives: a shop item (title, cover) or a coupon (reduction, lower_bound).
 */
public class SkuOrCoupon extends Parcelable {
    /**
     * Built from the class object; it rebuilds an instance only while readFromParcel and
     * writeToParcel agree on the field order.
     */
    public static final Parcelable.Creator<SkuOrCoupon> CREATOR = new Parcelable.Creator<>(SkuOrCoupon.class);

    private String id;
    private String title;
    private String sub_title;
    private String short_description;
    private String cover_image_url;
    /**
     * A float keeps about seven significant digits, so an amount like 0.1 is held as its nearest
     * float, not an exact decimal.
     */
    private float reduction;
    private float lower_bound;
    /**
     * Text kept as given and parcelled last.
     */
    private String active_time_cn;

    public SkuOrCoupon() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getShort_description() {
        return short_description;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public float getReduction() {
        return reduction;
    }

    public void setReduction(float reduction) {
        this.reduction = reduction;
    }

    public float getLower_bound() {
        return lower_bound;
    }

    public void setLower_bound(float lower_bound) {
        this.lower_bound = lower_bound;
    }

    public String getActive_time_cn() {
        return active_time_cn;
    }

    public void setActive_time_cn(String active_time_cn) {
        this.active_time_cn = active_time_cn;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        // Strings, then floats, then a string: reading a float where a string was written would
        // throw off every later field.
        this.id = in.readString();
        this.title = in.readString();
        this.sub_title = in.readString();
        this.short_description = in.readString();
        this.cover_image_url = in.readString();
        this.reduction = in.readFloat();
        this.lower_bound = in.readFloat();
        this.active_time_cn = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.sub_title);
        dest.writeString(this.short_description);
        dest.writeString(this.cover_image_url);
        // The two floats go between cover_image_url and active_time_cn; moving them here alone
        // breaks the read in readFromParcel.
        dest.writeFloat(this.reduction);
        dest.writeFloat(this.lower_bound);
        dest.writeString(this.active_time_cn);
    }
}
