/*
 * Holds one gift box line: an int id, a title, a WebP cover, a unit price string, a quantity, and
 * the local index of the order it belongs to. All six fields are copied through a parcel in one
 * fixed order, and OrderEntity rebuilds its gift box list with this CREATOR.
 */
package com.cytavel.evvivio.bean.shop;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

/**
 * A gift box added to an order. orderPosition is local: the index of the order it belongs to.
 */
public class OrderGiftBox extends Parcelable {
    public static final Parcelable.Creator<OrderGiftBox> CREATOR = new Parcelable.Creator<>(OrderGiftBox.class);

    private int id;
    private String title;
    private String cover_webp_url;
    /**
     * This is a string, while quantity is an int. Nothing here multiplies them, so a caller must
     * parse the price first.
     */
    private String unit_price;
    private int quantity;
    /**
     * Because it is parcelled with the others, the index survives being passed between screens. It
     * must be kept in step with the order list by whoever changes that list.
     */
    private int orderPosition;

    public OrderGiftBox() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_webp_url() {
        return cover_webp_url;
    }

    public void setCover_webp_url(String cover_webp_url) {
        this.cover_webp_url = cover_webp_url;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getOrderPosition() {
        return orderPosition;
    }

    public void setOrderPosition(int orderPosition) {
        this.orderPosition = orderPosition;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        // id is an int here, unlike the string ids of other shop beans, so it must be read with
        // readInt to pair with writeInt.
        this.id = in.readInt();
        this.title = in.readString();
        this.cover_webp_url = in.readString();
        this.unit_price = in.readString();
        this.quantity = in.readInt();
        // orderPosition is read last, matching writeToParcel. A new field must go in the same slot
        // in both methods.
        this.orderPosition = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.cover_webp_url);
        dest.writeString(this.unit_price);
        dest.writeInt(this.quantity);
        // This write stays last so it pairs with the final readInt.
        dest.writeInt(this.orderPosition);
    }
}
