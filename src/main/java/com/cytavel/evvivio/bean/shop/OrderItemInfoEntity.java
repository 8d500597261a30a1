/*
 * Carries an order line to confirm as a whole SKU object plus a title and a quantity. It parcels
 * the nested SKU first, then the title string, then the int.
 */
package com.cytavel.evvivio.bean.shop;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

/**
 * One line of an order being confirmed.
 */
public class OrderItemInfoEntity extends Parcelable {
    public static final Parcelable.Creator<OrderItemInfoEntity> CREATOR = new Parcelable.Creator<>(OrderItemInfoEntity.class);

    private SKU sku;
    private String title;
    private int quantity;

    public OrderItemInfoEntity() {
    }

    public SKU getSku() {
        return sku;
    }

    public void setSku(SKU sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
        // The SKU class loader is passed so the nested class can be resolved while unparceling; a
        // null written for sku reads back as null.
        this.sku = in.readParcelable(SKU.class.getClassLoader());
        this.title = in.readString();
        this.quantity = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on to the nested SKU's own writeToParcel.
        dest.writeParcelable(this.sku, flags);
        dest.writeString(this.title);
        dest.writeInt(this.quantity);
    }
}
