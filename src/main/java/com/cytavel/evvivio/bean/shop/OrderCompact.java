/*
 * Holds the summary of one shop order and lets it travel between Android components as a
 * Parcelable. The summary covers the order numbers and state, money amounts as strings, coupon
 * ids, order items and gift boxes, merchant and identity details, a remark and preferential
 * pricing. OrderInfo extends this class and appends its own fields after these in the parcel, so
 * the write and read order here is the base of that wire format. A few helpers derive values from
 * the stored fields: a haitao flag, a self-operated flag and a comma-joined list of item sku ids.
 */
package com.cytavel.evvivio.bean.shop;

import android.os.Parcel;
import android.os.Parcelable;

import com.cytavel.evvivio.bean.GvipInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderCompact implements Parcelable{
    /**
     * State codes compared against state. OrderInfo.isCancelAble treats only STATE_UN_PAY and
     * STATE_PAID as cancelable.
     */
    public static final int STATE_UN_PAY = 1;
    public static final int STATE_PAID = 2;
    public static final int STATE_PRODUCT_SENDED = 3;
    public static final int STATE_FINISH = 4;
    public static final int STATE_CLOSED = 5;
    public static final int STATE_OUTSTOCK = 6;
    /**
     * Codes for type, which is stored as a plain int with no check against this set.
     */
    public static final int NORMAL = 1;
    public static final int PRESENT = 2;
    public static final int RECEIVE = 3;
    public static final int SEND = 4;
    /**
     * These fields are protected so OrderInfo can read state and order_items directly.
     */
    protected String order_no;
    protected String user_id;
    protected int type;
    protected int state;
    protected String state_cn;
    protected long created_at;
    protected String postage;
    protected String amount;
    protected String total;
    protected String items_price;
    protected String[] coupon_ids;
    /**
     * The no-arg constructor starts this as an empty list, but setOrderItems and the Parcel
     * constructor can replace it with null. getSkuString tolerates a null list.
     */
    protected List<OrderItemInfo> order_items;
    protected long expired_at;
    private int is_haitao;
    //身份证信息
    private String identity_no;
    private String identity_name;
    //付款剩余时间
    protected long payLeftTime;
    //是否是自营 1 自营
    private int merchant_type;
    //商戶名稱
    private String merchant_name;
    //特惠信息（订单提示）
    private String order_prompt;
    /**
     * Initialized here rather than in a constructor, so both constructors start with a non-null
     * list. The Parcel constructor then overwrites it with whatever was parceled, null included.
     */
    private List<OrderGiftBox> order_giftboxes = new ArrayList<>();
    //用户留言
    private String user_remark;
    //优惠价信息
    private GvipInfo preferential;

    public OrderCompact() {
        this.order_items =  new ArrayList<>();
    }


    public String getItems_price() {
        return items_price;
    }

    public void setItems_price(String price) {
        this.items_price = price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String[] getCoupon_ids() {
        return coupon_ids;
    }

    public void setCoupon_ids(String[] coupon_ids) {
        this.coupon_ids = coupon_ids;
    }

    public String getOrderNo() {
        return order_no;
    }

    public void setOrderNo(String orderNo) {
        this.order_no = orderNo;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String userId) {
        this.user_id = userId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateCn() {
        return state_cn;
    }

    public void setStateCn(String state_cn) {
        this.state_cn = state_cn;
    }

    public long getCreatedAt() {
        return created_at;
    }

    public void setCreatedAt(long createdAt) {
        this.created_at = createdAt;
    }

    public String getPostage() {
        return postage;
    }

    public void setPostage(String postage) {
        this.postage = postage;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public List<OrderItemInfo> getOrderItems() {
        return order_items;
    }

    public void setOrderItems(List<OrderItemInfo> orderItems) {
        this.order_items = orderItems;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getExpiredAt() {
        return expired_at;
    }

    public void setExpiredAt(long expired_at) {
        this.expired_at = expired_at;
    }

    public long getPayLeftTime() {
        return payLeftTime;
    }

    public void setPayLeftTime(long payLeftTime) {
        this.payLeftTime = payLeftTime;
    }

    /**
     * Only the value 1 counts as a haitao order; 0 or any other code gives false. is_haitao has no
     * setter here, and among these methods only the Parcel constructor writes it.
     */
    public boolean isHaiTaoOrder() {
        return is_haitao == 1;
    }
    public int getIsHaitao(){
        return is_haitao;
    }
    public String getIdentityNo() {
        return identity_no;
    }

    public void setIdentityNo(String identityNo) {
        this.identity_no = identityNo;
    }

    public String getIdentityName() {
        return identity_name;
    }

    public void setIdentityName(String identity_name) {
        this.identity_name = identity_name;
    }

    public int getMerchant_type() {
        return merchant_type;
    }

    public void setMerchant_type(int merchant_type) {
        this.merchant_type = merchant_type;
    }

    public boolean isMerchantSelf() {
        return merchant_type == 1;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getOrder_prompt() {
        return order_prompt;
    }

    public void setOrder_prompt(String order_prompt) {
        this.order_prompt = order_prompt;
    }

    public List<OrderGiftBox> getOrder_giftboxes() {
        return order_giftboxes;
    }

    public void setOrder_giftboxes(List<OrderGiftBox> order_giftboxes) {
        this.order_giftboxes = order_giftboxes;
    }

    /**
     * Joins every item's sku id with commas, adding the separator after every item but the last so
     * there is no trailing comma. For items with sku ids 101 and 205 it returns "101,205". A null
     * or empty item list returns the empty string. Because the list is fetched through
     * getOrderItems, a subclass override of that method decides which items are used.
     */
    public String getSkuString() {
        String skuString = "";
        if (null != getOrderItems() && getOrderItems().size() > 0) {
            for (int i = 0; i < getOrderItems().size(); i++) {
                if (i == (getOrderItems().size() - 1)) {
                    skuString += getOrderItems().get(i).getSkuId();
                } else {
                    skuString += getOrderItems().get(i).getSkuId() + ",";
                }
            }
        }

        return skuString;
    }

    public String getUser_remark() {
        return user_remark;
    }

    public void setUser_remark(String user_remark) {
        this.user_remark = user_remark;
    }

    public GvipInfo getPreferential() {
        return preferential;
    }

    public void setPreferential(GvipInfo preferential) {
        this.preferential = preferential;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order, and the Parcel constructor must read them back in
     * exactly the same order. OrderInfo.writeToParcel calls this first and then appends its own
     * fields, so any change here also shifts the subclass layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.order_no);
        dest.writeString(this.user_id);
        dest.writeInt(this.type);
        dest.writeInt(this.state);
        dest.writeString(this.state_cn);
        dest.writeLong(this.created_at);
        dest.writeString(this.postage);
        dest.writeString(this.amount);
        dest.writeString(this.total);
        dest.writeString(this.items_price);
        // writeStringArray and writeTypedList record null explicitly. A null coupon array or list
        // therefore comes back as null rather than empty.
        dest.writeStringArray(this.coupon_ids);
        dest.writeTypedList(this.order_items);
        dest.writeLong(this.expired_at);
        dest.writeInt(this.is_haitao);
        dest.writeString(this.identity_no);
        dest.writeString(this.identity_name);
        dest.writeLong(this.payLeftTime);
        dest.writeInt(this.merchant_type);
        dest.writeString(this.merchant_name);
        dest.writeString(this.order_prompt);
        dest.writeTypedList(this.order_giftboxes);
        dest.writeString(this.user_remark);
        // writeParcelable stores the object's class name with it, which is why the Parcel
        // constructor reads preferential with GvipInfo's class loader.
        dest.writeParcelable(this.preferential, flags);
    }

    /**
     * Mirrors writeToParcel step by step. It also replaces the lists set by the no-arg path, so
     * order_items or order_giftboxes can be null after unparceling a null list.
     */
    protected OrderCompact(Parcel in) {
        this.order_no = in.readString();
        this.user_id = in.readString();
        this.type = in.readInt();
        this.state = in.readInt();
        this.state_cn = in.readString();
        this.created_at = in.readLong();
        this.postage = in.readString();
        this.amount = in.readString();
        this.total = in.readString();
        this.items_price = in.readString();
        this.coupon_ids = in.createStringArray();
        this.order_items = in.createTypedArrayList(OrderItemInfo.CREATOR);
        this.expired_at = in.readLong();
        this.is_haitao = in.readInt();
        this.identity_no = in.readString();
        this.identity_name = in.readString();
        this.payLeftTime = in.readLong();
        this.merchant_type = in.readInt();
        this.merchant_name = in.readString();
        this.order_prompt = in.readString();
        this.order_giftboxes = in.createTypedArrayList(OrderGiftBox.CREATOR);
        this.user_remark = in.readString();
        this.preferential = in.readParcelable(GvipInfo.class.getClassLoader());
    }

    /**
     * OrderInfo declares its own CREATOR that hides this one, so each class rebuilds objects of
     * its own type.
     */
    public static final Parcelable.Creator<OrderCompact> CREATOR = new Parcelable.Creator<OrderCompact>() {
        @Override
        public OrderCompact createFromParcel(Parcel source) {
            return new OrderCompact(source);
        }

        @Override
        public OrderCompact[] newArray(int size) {
            return new OrderCompact[size];
        }
    };
}
