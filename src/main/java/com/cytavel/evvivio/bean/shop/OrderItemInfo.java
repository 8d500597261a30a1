/*
 * Holds one order line as plain fields filled by setters or a deserializer, and copies itself
 * through an Android Parcel so it can be passed between screens. writeToParcel puts five strings
 * and then one int on the parcel, and readFromParcel takes them back in exactly that sequence. A
 * Parcel carries no field names, so the two methods must stay aligned.
 */
package com.cytavel.evvivio.bean.shop;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

/**
 * One line of an order: a SKU, its unit price and quantity.
 */
public class OrderItemInfo extends Parcelable {
    /**
     * Handed to Parcel methods such as createTypedArrayList to rebuild OrderItemInfo objects,
     * single or in lists; it is made from the class object.
     */
    public static final Parcelable.Creator<OrderItemInfo> CREATOR = new Parcelable.Creator<>(OrderItemInfo.class);

    private String order_no;
    private String sku_id;
    private String title;
    private String cover_image_url;
    /**
     * The price is kept as text and parceled with writeString, so it is never parsed or rounded in
     * this class.
     */
    private String unit_price;
    /**
     * Not range checked: zero or a negative quantity passes through the setter and the parcel
     * unchanged.
     */
    private int quantity;

    /**
     * Leaves every string null and quantity 0 until the setters or readFromParcel fill them.
     */
    public OrderItemInfo() {
    }

    public String getOrderNo() {
        return order_no;
    }

    public void setOrderNo(String order_no) {
        this.order_no = order_no;
    }

    public String getSkuId() {
        return sku_id;
    }

    public void setSkuId(String sku_id) {
        this.sku_id = sku_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImageUrl() {
        return cover_image_url;
    }

    public void setCoverImageUrl(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public String getUnitPrice() {
        return unit_price;
    }

    public void setUnitPrice(String unit_price) {
        this.unit_price = unit_price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.order_no = in.readString();
        this.sku_id = in.readString();
        this.title = in.readString();
        this.cover_image_url = in.readString();
        this.unit_price = in.readString();
        this.quantity = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.order_no);
        dest.writeString(this.sku_id);
        dest.writeString(this.title);
        dest.writeString(this.cover_image_url);
        dest.writeString(this.unit_price);
        // A new field must be appended here and read at the same point in readFromParcel;
        // inserting it anywhere else shifts every value read after it, for example quantity would
        // be read from string data.
        dest.writeInt(this.quantity);
    }
}
