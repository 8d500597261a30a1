/*
 * Describes one exchange record as a Parcelable: status, gift, credit cost, quantity, type and an
 * optional ScratchObject. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them. The is* helpers turn the raw status and type codes into yes/no
 * checks.
 */
package com.cytavel.evvivio.bean.credit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 兑换记录
 */
public class ExchangeRecord implements Parcelable {

    /**
     * These are the public codes for status; a fresh record has status 0, which equals
     * STATE_UN_SEND.
     */
    public static final int STATE_UN_SEND = 0;//待发货状态
    public static final int STATE_SEND_OUT = 1;//已发货
    public static final int STATE_PRODUCT_TAKE_DELIVERY = 2;//签收

    private long id;//ID
    private int status;//STATE_UN_SEND or STATE_SEND_OUT or STATE_PRODUCT_TAKE_DELIVERY 状态
    private ExchangeGift gift;//兑换商品对象
    private long credit;//兑换所需的沟币数
    private long quantity;//兑换数量
    private int type;//TYPE_SKU or TYPE_COUPON 类型
    private ScratchObject object;//券对象

    /**
     * These type codes are private, so code outside this class tests type through isTypeSku and
     * isTypeCoupon instead of comparing numbers.
     */
    private static final int TYPE_SKU = 0;
    private static final int TYPE_COUPON = 1;

    public ExchangeRecord() {
    }

    protected ExchangeRecord(Parcel in) {
        this.id = in.readLong();
        this.status = in.readInt();
        // A nested Parcelable needs a class loader to be recreated, and a null gift written by
        // writeParcelable comes back as null here.
        this.gift = in.readParcelable(ExchangeGift.class.getClassLoader());
        this.credit = in.readLong();
        this.quantity = in.readLong();
        this.type = in.readInt();
        this.object = in.readParcelable(ScratchObject.class.getClassLoader());
    }

    /**
     * The order here is the wire format: id, status, gift, credit, quantity, type, object.
     * Changing it without changing the constructor above shifts every read that follows.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.status);
        dest.writeParcelable(this.gift, flags);
        dest.writeLong(this.credit);
        dest.writeLong(this.quantity);
        dest.writeInt(this.type);
        dest.writeParcelable(this.object, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExchangeRecord> CREATOR = new Creator<ExchangeRecord>() {
        @Override
        public ExchangeRecord createFromParcel(Parcel source) {
            return new ExchangeRecord(source);
        }

        @Override
        public ExchangeRecord[] newArray(int size) {
            return new ExchangeRecord[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ExchangeGift getGift() {
        return gift;
    }

    public void setGift(ExchangeGift gift) {
        this.gift = gift;
    }

    public long getCredit() {
        return credit;
    }

    public void setCredit(long credit) {
        this.credit = credit;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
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

    /**
     * Only status 1 matches, so a record with status 0 or 2 returns false.
     */
    public boolean isStateSendOut() {
        return status == STATE_SEND_OUT;
    }

    public boolean isTypeSku() {
        return type == TYPE_SKU;
    }

    public boolean isTypeCoupon() {
        return TYPE_COUPON == type;
    }


}
