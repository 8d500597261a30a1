/*
 * Models one gift entry of a list and can be written to and read back from an Android Parcel. Two
 * checks derive state from raw fields: isProductOnShelves compares purchase_status with 1, and
 * isSearchSelfProduct compares target_type with the literal "shop_item". writeToParcel and
 * readFromParcel handle the same eleven fields in the same order, and the selected flag is left
 * out of both.
 */
package com.cytavel.evvivio.bean;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;
import com.cytavel.evvivio.bean.bi.AdMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * A gift item of a list (hot items, item groups, weekly ranks, a credit lottery prize). purchase_status
 * 1 means it can be bought; target_type "shop_item" marks an item of the app's own shop. selected is
 * local: the item's impression has been reported.
 */
public class Item extends Parcelable {
    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<>(Item.class);

    private String id;
    private String name;
    private String title;
    private String short_description;
    private String cover_webp_url;
    private String price;
    private int purchase_type;
    /**
     * Defaults to 1, so an item whose status was never set counts as on shelves; for example, a
     * fresh Item() returns true from isProductOnShelves.
     */
    private int purchase_status = 1;
    private long merchant_id;
    private String target_type;
    /**
     * The item's ad monitors; once readFromParcel finishes, this is a list object, even if nothing
     * was read into it.
     */
    private List<AdMonitor> ad_monitors;
    /**
     * The flag is transient and is not part of the parcel, so a copy rebuilt by readFromParcel
     * starts with selected false.
     */
    private transient boolean selected;

    public Item() {
    }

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShort_description() {
        return short_description;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public String getCover_webp_url() {
        return cover_webp_url;
    }

    public void setCover_webp_url(String cover_webp_url) {
        this.cover_webp_url = cover_webp_url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getPurchase_type() {
        return purchase_type;
    }

    public void setPurchase_type(int purchase_type) {
        this.purchase_type = purchase_type;
    }

    public int getPurchase_status() {
        return purchase_status;
    }

    public void setPurchase_status(int purchase_status) {
        this.purchase_status = purchase_status;
    }

    public long getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(long merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public List<AdMonitor> getAd_monitors() {
        return ad_monitors;
    }

    public void setAd_monitors(List<AdMonitor> ad_monitors) {
        this.ad_monitors = ad_monitors;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The setter is named setIsSelected while the getter is isSelected, so callers must use this
     * exact name.
     */
    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isProductOnShelves() {
        // Any status other than exactly 1, such as 0 or 2, makes this false.
        return purchase_status == 1;
    }

    public boolean isSearchSelfProduct() {
        // The constant comes first, so a null target_type gives false instead of throwing.
        return "shop_item".equals(target_type);
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.title = in.readString();
        this.short_description = in.readString();
        this.cover_webp_url = in.readString();
        this.price = in.readString();
        this.purchase_type = in.readInt();
        this.purchase_status = in.readInt();
        // merchant_id is a long, so it is read with readLong to match writeLong; reading an int
        // here would shift every field after it.
        this.merchant_id = in.readLong();
        this.target_type = in.readString();
        // readList fills an existing list, so the list is created before reading.
        this.ad_monitors = new ArrayList<AdMonitor>();
        in.readList(this.ad_monitors, AdMonitor.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.short_description);
        dest.writeString(this.cover_webp_url);
        dest.writeString(this.price);
        dest.writeInt(this.purchase_type);
        dest.writeInt(this.purchase_status);
        dest.writeLong(this.merchant_id);
        dest.writeString(this.target_type);
        // writeList stores each monitor together with its type, and readList resolves that type
        // with the AdMonitor class loader.
        dest.writeList(this.ad_monitors);
    }
}
