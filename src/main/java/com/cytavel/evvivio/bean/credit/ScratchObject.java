/*
 * Describes a won prize or coupon: text fields for prices, reductions and descriptions, time and
 * id values, stock counts, a Specs list and a linked Item. The is* helpers turn the raw status and
 * reduction_type codes into yes/no checks. writeToParcel and the Parcel constructor copy all 28
 * fields in one fixed order so the object can cross an Android Parcel.
 */
package com.cytavel.evvivio.bean.credit;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytavel.evvivio.bean.Item;
import com.cytavel.evvivio.bean.shop.Specs;

import java.util.ArrayList;
import java.util.List;

/**
 * 中奖对象
 */
public class ScratchObject implements Parcelable{

    /**
     * These codes are compared with reduction_type, not with status. The two fields use separate
     * number spaces, so 2 means cash coupon here but STATE_INVALID for status.
     */
    public static int TYPE_CASH_COUPON = 2;//代金券
    public static int TYPE_DISCOUNT_COUPON = 3;//折扣券

    /**
     * These status codes are tested by isCouponCanUsed and isCouponCanSelected; STATE_CAN_USED is
     * 0, the default of an unset int.
     */
    public static int STATE_CAN_USED = 0;//券可用 状态
    public static int STATE_ALREADY_USED = 1;  //券已经使用 状态
    public static int STATE_INVALID = 2;       //券失效 状态
    public static int STATE_CAN_USED_NOT_START = 3;  //券可用，还没开始 状态

    private String msg;
    private String id;
    private String item_id;
    private String cover_image_url;
    private String short_description;
    /**
     * Prices, reductions, discounts and ratios are kept as strings exactly as set, and no parsing
     * or arithmetic happens in this class.
     */
    private String fixed_price;
    private String price;
    private String title;
    private String reduction;
    private String reduction_value;
    private String discount;
    private String sale_ratio;
    private String lower_bound;
    private long target_id;
    private String target_type;
    /**
     * activated_at and expired_at are raw long values. Nothing here compares them with the current
     * time, so in the helpers below only status decides whether a coupon is usable.
     */
    private long activated_at;
    private String active_time_cn;
    private long expired_at;
    private String html;
    /**
     * This defaults to 0, which is STATE_CAN_USED, so an object whose status was never set counts
     * as both usable and selectable.
     */
    private int status;
    private String total_reduced;
    /**
     * settle_ratio is a long while sale_ratio above is a string; each is only stored and
     * parcelled.
     */
    private long settle_ratio;
    private String sub_title;
    /**
     * This defaults to 0, which matches neither coupon type, so isTypeSupport returns false until
     * a value of 2 or 3 is set.
     */
    private int reduction_type;
    private int stock;
    private int sold;
    /**
     * The list starts empty, but setSpecs or the Parcel constructor can replace it, even with
     * null.
     */
    private List<Specs> specs = new ArrayList<>();
    /*券关联的商品对象*/
    private Item item;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public String getShort_description() {
        return short_description;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public String getFixed_price() {
        return fixed_price;
    }

    public void setFixed_price(String fixed_price) {
        this.fixed_price = fixed_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReduction() {
        return reduction;
    }

    public void setReduction(String reduction) {
        this.reduction = reduction;
    }

    public String getReduction_value() {
        return reduction_value;
    }

    public void setReduction_value(String reduction_value) {
        this.reduction_value = reduction_value;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getSale_ratio() {
        return sale_ratio;
    }

    public void setSale_ratio(String sale_ratio) {
        this.sale_ratio = sale_ratio;
    }

    public String getLower_bound() {
        return lower_bound;
    }

    public void setLower_bound(String lower_bound) {
        this.lower_bound = lower_bound;
    }

    public long getTarget_id() {
        return target_id;
    }

    public void setTarget_id(long target_id) {
        this.target_id = target_id;
    }

    public String getTarget_type() {
        return target_type;
    }

    public void setTarget_type(String target_type) {
        this.target_type = target_type;
    }

    public long getActivated_at() {
        return activated_at;
    }

    public void setActivated_at(long activated_at) {
        this.activated_at = activated_at;
    }

    public String getActive_time_cn() {
        return active_time_cn;
    }

    public void setActive_time_cn(String active_time_cn) {
        this.active_time_cn = active_time_cn;
    }

    public long getExpired_at() {
        return expired_at;
    }

    public void setExpired_at(long expired_at) {
        this.expired_at = expired_at;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTotal_reduced() {
        return total_reduced;
    }

    public void setTotal_reduced(String total_reduced) {
        this.total_reduced = total_reduced;
    }

    public long getSettle_ratio() {
        return settle_ratio;
    }

    public void setSettle_ratio(long settle_ratio) {
        this.settle_ratio = settle_ratio;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public int getReduction_type() {
        return reduction_type;
    }

    public void setReduction_type(int reduction_type) {
        this.reduction_type = reduction_type;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getSold() {
        return sold;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    /**
     * This returns the live list, so anything callers add to it is also parcelled by
     * writeToParcel.
     */
    public List<Specs> getSpecs() {
        return specs;
    }

    public void setSpecs(List<Specs> specs) {
        this.specs = specs;
    }

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    /**
     * 判断该券是否可用
     */
    public boolean isCouponCanUsed() {
        // Status 0 or 3 counts as usable. A coupon at STATE_CAN_USED_NOT_START (3) passes here but
        // fails isCouponCanSelected, while 1 and 2 fail both.
        return status == STATE_CAN_USED || status == STATE_CAN_USED_NOT_START;
    }

    /**
     * 判断该券是否可选
     */
    public boolean isCouponCanSelected() {
        // This is stricter than isCouponCanUsed: only status 0 passes, so a coupon that has not
        // started yet is usable but not selectable.
        return status == STATE_CAN_USED;
    }

    public boolean isTypeSupport() {
        // Only reduction_type 2 or 3 passes; for example, 0, 1 or 4 returns false.
        return reduction_type == TYPE_CASH_COUPON || reduction_type == TYPE_DISCOUNT_COUPON;
    }

    public boolean isTypeDiscount() {
        // This is true only for 3, so a cash coupon (2) is supported but returns false here.
        return reduction_type == TYPE_DISCOUNT_COUPON;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All fields are written in declaration order, and the constructor below reads them in the
     * same order. A field added to one method must be added at the same spot in the other, or
     * every later value is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msg);
        dest.writeString(this.id);
        dest.writeString(this.item_id);
        dest.writeString(this.cover_image_url);
        dest.writeString(this.short_description);
        dest.writeString(this.fixed_price);
        dest.writeString(this.price);
        dest.writeString(this.title);
        dest.writeString(this.reduction);
        dest.writeString(this.reduction_value);
        dest.writeString(this.discount);
        dest.writeString(this.sale_ratio);
        dest.writeString(this.lower_bound);
        dest.writeLong(this.target_id);
        dest.writeString(this.target_type);
        dest.writeLong(this.activated_at);
        dest.writeString(this.active_time_cn);
        dest.writeLong(this.expired_at);
        dest.writeString(this.html);
        dest.writeInt(this.status);
        dest.writeString(this.total_reduced);
        dest.writeLong(this.settle_ratio);
        dest.writeString(this.sub_title);
        dest.writeInt(this.reduction_type);
        dest.writeInt(this.stock);
        dest.writeInt(this.sold);
        // writeTypedList stores the count and each Specs element, or a null marker when specs is
        // null; createTypedArrayList with Specs.CREATOR reverses this.
        dest.writeTypedList(this.specs);
        // Item is written with its class name so readParcelable can recreate it with Item's class
        // loader, and a null item round-trips as null.
        dest.writeParcelable(this.item, flags);
    }

    protected ScratchObject(Parcel in) {
        this.msg = in.readString();
        this.id = in.readString();
        this.item_id = in.readString();
        this.cover_image_url = in.readString();
        this.short_description = in.readString();
        this.fixed_price = in.readString();
        this.price = in.readString();
        this.title = in.readString();
        this.reduction = in.readString();
        this.reduction_value = in.readString();
        this.discount = in.readString();
        this.sale_ratio = in.readString();
        this.lower_bound = in.readString();
        this.target_id = in.readLong();
        this.target_type = in.readString();
        this.activated_at = in.readLong();
        this.active_time_cn = in.readString();
        this.expired_at = in.readLong();
        this.html = in.readString();
        this.status = in.readInt();
        this.total_reduced = in.readString();
        this.settle_ratio = in.readLong();
        this.sub_title = in.readString();
        this.reduction_type = in.readInt();
        this.stock = in.readInt();
        this.sold = in.readInt();
        this.specs = in.createTypedArrayList(Specs.CREATOR);
        this.item = in.readParcelable(Item.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild ScratchObject instances, including the nested ones read inside
     * ExchangeRecord, ScratchLottery and ScratchRecord.
     */
    public static final Creator<ScratchObject> CREATOR = new Creator<ScratchObject>() {
        @Override
        public ScratchObject createFromParcel(Parcel source) {
            return new ScratchObject(source);
        }

        @Override
        public ScratchObject[] newArray(int size) {
            return new ScratchObject[size];
        }
    };
}
