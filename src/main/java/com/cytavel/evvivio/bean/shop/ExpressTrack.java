/*
 * Holds one tracking step of a shipment as a text line and a long time. Both values are copied
 * through a parcel, and Express rebuilds its step list from them via CREATOR.
 */
package com.cytavel.evvivio.bean.shop;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

/**
 * One tracking step of a shipment.
 */
public class ExpressTrack extends Parcelable {
    public static final Parcelable.Creator<ExpressTrack> CREATOR = new Parcelable.Creator<>(ExpressTrack.class);

    private String context;
    /**
     * The unit is not fixed here, so match it to whatever this value is compared with.
     */
    private long time;

    public ExpressTrack() {
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.context = in.readString();
        // This must be readLong, to pair with writeLong; readInt would take half the bytes and
        // misalign any later read.
        this.time = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.context);
        dest.writeLong(this.time);
    }
}
