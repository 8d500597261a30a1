/*
 * Holds the result of a checkout: the list of created orders, the amount as text, the remaining
 * pay time and two strings for sending to a friend. It parcels the order list first, as a typed
 * list of OrderCompact, then the four scalar fields in declaration order. readFromParcel rebuilds
 * the list with OrderCompact's CREATOR and reads the rest in the same sequence.
 */
package com.cytavel.evvivio.bean.shop;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

import java.util.List;

/**
 * The orders just created by a checkout, the amount to pay and the seconds left to pay them. phrase
 * and wechat_send_url serve sending the gift to a friend.
 */
public class OrderNos extends Parcelable {
    public static final Parcelable.Creator<OrderNos> CREATOR = new Parcelable.Creator<>(OrderNos.class);

    private List<OrderCompact> order_nos;
    private String amount;
    /**
     * A long, so it must be written and read with the long methods; using the int methods here
     * would misalign phrase and wechat_send_url.
     */
    private long order_remain_time;
    private String phrase;
    private String wechat_send_url;

    public OrderNos() {
    }

    public List<OrderCompact> getOrder_nos() {
        return order_nos;
    }

    public void setOrder_nos(List<OrderCompact> order_nos) {
        this.order_nos = order_nos;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getOrderRemainTime() {
        return order_remain_time;
    }

    public void setOrderRemainTime(long order_remain_time) {
        this.order_remain_time = order_remain_time;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public String getWechatSendUrl() {
        return wechat_send_url;
    }

    public void setWechatSendUrl(String wechat_send_url) {
        this.wechat_send_url = wechat_send_url;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        // Returns null when a null list was written, so order_nos stays null after a round trip if
        // it was null before.
        this.order_nos = in.createTypedArrayList(OrderCompact.CREATOR);
        this.amount = in.readString();
        this.order_remain_time = in.readLong();
        this.phrase = in.readString();
        this.wechat_send_url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the size and then each element; the read side rebuilds elements with
        // OrderCompact.CREATOR, so the element type must be OrderCompact on both sides.
        dest.writeTypedList(this.order_nos);
        dest.writeString(this.amount);
        dest.writeLong(this.order_remain_time);
        dest.writeString(this.phrase);
        dest.writeString(this.wechat_send_url);
    }
}
