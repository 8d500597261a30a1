/*
 * Holds one scratch-lottery result: a type code, an optional ScratchObject and a record id. It
 * moves through an Android Parcel in the order type, object, record_id.
 */
package com.cytavel.evvivio.bean.credit;

import android.os.Parcel;
import android.os.Parcelable;

public class ScratchLottery implements Parcelable {
    /**
     * These are the public type codes; type defaults to 0, so a result whose type was never set
     * reads as TYPE_SKU.
     */
    public static final int TYPE_SKU = 0;
    public static final int TYPE_COUPON = 1;
    public static final int TYPE_CREDIT = 2;
    public static final int TYPE_THANKS = 3;

    private int type;
    private ScratchObject object;
    private long record_id;

    /**
     * Android calls this to rebuild results. It delegates to the protected Parcel constructor,
     * whose reads must mirror writeToParcel.
     */
    public static final Parcelable.Creator<ScratchLottery> CREATOR = new Parcelable.Creator<ScratchLottery>() {
        @Override
        public ScratchLottery createFromParcel(Parcel in) {
            return new ScratchLottery(in);
        }

        @Override
        public ScratchLottery[] newArray(int size) {
            return new ScratchLottery[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ScratchObject getObject() {
        return object;
    }

    public void setObject(ScratchObject object) {
        this.object = object;
    }

    public long getRecord_id() {
        return record_id;
    }

    public void setRecord_id(long record_id) {
        this.record_id = record_id;
    }

    protected ScratchLottery(Parcel in) {
        this.type = in.readInt();
        // ScratchObject's class loader lets the nested Parcelable be found, and a null object
        // written earlier reads back as null.
        this.object = in.readParcelable(ScratchObject.class.getClassLoader());
        this.record_id = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeParcelable(this.object, flags);
        dest.writeLong(this.record_id);
    }
}
