/*
 * Describes one scratch-prize record with a type code, a status code, an optional ScratchObject, a
 * creation time, a quantity and an extra message, and parcels these eight fields in a fixed order.
 * The is* helpers hide the private type codes and test the public status codes. The only declared
 * constructor takes a Parcel, so Java adds no no-argument one.
 */
package com.cytavel.evvivio.bean.credit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 刮奖记录
 */
public class ScratchRecord implements Parcelable {
    /**
     * These private codes are read only through isTypeSKU, isTypeCoupon and isTypeCredit. type
     * defaults to 0, so a record whose type was never set reads as TYPE_SKU.
     */
    private static final int TYPE_SKU = 0;
    private static final int TYPE_COUPON = 1;
    private static final int TYPE_CREDIT = 2;

    /**
     * The status codes include negatives: -1 and -2 sit outside the 0 to 2 range that the other
     * three codes use.
     */
    public static final int STATE_UNFILLED_ADDRESS = -1;    //未填写地址
    public static final int STATE_INVALID = -2;             //无效数据
    public static final int STATE_UN_SEND = 0;
    public static final int STATE_SEND_OUT = 1;
    public static final int STATE_TAKE_DELIVERY = 2;

    private long id;
    private long record_id;
    private int type;
    private ScratchObject object;
    private int status;
    private long created_at;
    private int quantity;
    private String extra_msg;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getExtra_msg() {
        return extra_msg;
    }

    public void setExtra_msg(String extra_msg) {
        this.extra_msg = extra_msg;
    }

    public long getRecord_id() {
        return record_id;
    }

    public void setRecord_id(long record_id) {
        this.record_id = record_id;
    }

    public boolean isTypeSKU() {
        return type == TYPE_SKU;
    }

    public boolean isTypeCoupon() {
        return TYPE_COUPON == type;
    }

    /**
     * 判断是否是沟币兑换
     */
    public boolean isTypeCredit(){
        return TYPE_CREDIT == type;
    }

    /**
     * 判断是否已经配送
     */
    public boolean isStateSendOut(){
        // Only status 1 matches, so 2 (STATE_TAKE_DELIVERY), -1 and -2 all return false.
        return STATE_SEND_OUT == status;
    }

    /**
     * This is true only for -1; STATE_INVALID (-2) is a separate code and returns false.
     */
    public boolean isStateUnfilledAddress(){return STATE_UNFILLED_ADDRESS == status;}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is id, record_id, type, object, status, created_at, quantity,
     * extra_msg, and it must match the reads in the constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.record_id);
        dest.writeInt(this.type);
        dest.writeParcelable(this.object, flags);
        dest.writeInt(this.status);
        dest.writeLong(this.created_at);
        dest.writeInt(this.quantity);
        dest.writeString(this.extra_msg);
    }

    protected ScratchRecord(Parcel in) {
        this.id = in.readLong();
        this.record_id = in.readLong();
        this.type = in.readInt();
        // ScratchObject's class loader lets the nested Parcelable be found, and a null object
        // written above reads back as null.
        this.object = in.readParcelable(ScratchObject.class.getClassLoader());
        this.status = in.readInt();
        this.created_at = in.readLong();
        this.quantity = in.readInt();
        this.extra_msg = in.readString();
    }

    public static final Creator<ScratchRecord> CREATOR = new Creator<ScratchRecord>() {
        @Override
        public ScratchRecord createFromParcel(Parcel source) {
            return new ScratchRecord(source);
        }

        @Override
        public ScratchRecord[] newArray(int size) {
            return new ScratchRecord[size];
        }
    };
}
