/*
 * Describes the state of one gift order: its id, an integer status, an update time, the receiver's
 * nickname, a phrase and a send URL. It is passed between Android components as a Parcelable.
 * Fields are set through plain setters or rebuilt from a Parcel through CREATOR, which reads them
 * in the order writeToParcel writes them.
 */
package com.cytavel.evvivio.bean.shop;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftOrderStatus implements Parcelable{
    /**
     * Status codes 1 to 4 are the values meant for status. setStatus does not check them, so any
     * other int is stored and parceled unchanged.
     */
    public static final int STATUS_SEALED = 1;
    public static final int STATUS_OPENED = 2;
    public static final int STATUS_RECEIVED = 3;
    public static final int STATUS_CLOSED = 4;
    private String gift_id;
    private int status;
    private long update_at;
    private String receiver_nickname;
    private String phrase;
    private String send_url;

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(long update_at) {
        this.update_at = update_at;
    }

    public String getReceiver_nickname() {
        return receiver_nickname;
    }

    public void setReceiver_nickname(String receiver_nickname) {
        this.receiver_nickname = receiver_nickname;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public String getSend_url() {
        return send_url;
    }

    public void setSend_url(String send_url) {
        this.send_url = send_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: a string, an int, a long, then three strings. The Parcel
     * constructor must read the same sequence, or later fields get wrong values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gift_id);
        dest.writeInt(this.status);
        dest.writeLong(this.update_at);
        dest.writeString(this.receiver_nickname);
        dest.writeString(this.phrase);
        dest.writeString(this.send_url);
    }

    public GiftOrderStatus() {
    }

    protected GiftOrderStatus(Parcel in) {
        this.gift_id = in.readString();
        this.status = in.readInt();
        this.update_at = in.readLong();
        this.receiver_nickname = in.readString();
        this.phrase = in.readString();
        this.send_url = in.readString();
    }

    public static final Creator<GiftOrderStatus> CREATOR = new Creator<GiftOrderStatus>() {
        @Override
        public GiftOrderStatus createFromParcel(Parcel source) {
            return new GiftOrderStatus(source);
        }

        @Override
        public GiftOrderStatus[] newArray(int size) {
            return new GiftOrderStatus[size];
        }
    };
}
