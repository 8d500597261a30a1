/*
 * Holds one order on the checkout page: price strings, its item lines, postage options,
 * cross-border identity fields, merchant data, a prompt and gift boxes. It copies all eleven
 * fields through a parcel in one fixed order. Three nested lists travel as typed lists, so each
 * element type must keep its own write and read in step.
 */
package com.cytavel.evvivio.bean.shop;

import android.os.Parcel;

import com.cytavel.evvivio.bean.base.Parcelable;

import java.util.List;

/**
 * One order of the checkout page: its lines, shipping options, gift boxes and prices.
 */
public class OrderEntity extends Parcelable {
    /**
     * This is the creator that containers holding OrderEntity use to rebuild it from a parcel.
     */
    public static final Parcelable.Creator<OrderEntity> CREATOR = new Parcelable.Creator<>(OrderEntity.class);

    /**
     * amount and items_price are separate strings. Nothing here computes one from the other, so a
     * caller must parse both before comparing them.
     */
    private String amount;
    private String items_price;
    /**
     * Unlike the snake-case fields around it, this field uses camel case. The accessors match the
     * field name.
     */
    private List<OrderItemInfoEntity> orderItemInfoEntities;
    private List<Postage> postages;
    /**
     * There is no getter for this field; it is read only through isHaiTao, where 1 is true and any
     * other value is false.
     */
    private int is_haitao;
    /**
     * The identity number and name are kept as plain strings and are parcelled along with the
     * other fields.
     */
    private String identity_no;
    private String identity_name;
    /**
     * This field has no getter either. isMerchantSelf reads it, so 1 gives true and 0 or 2 give
     * false.
     */
    private int merchant_type;
    private String merchant_name;
    private String order_prompt;
    /**
     * Each gift box comes back through OrderGiftBox.CREATOR, including its local orderPosition.
     */
    private List<OrderGiftBox> order_giftboxes;

    public OrderEntity() {
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getItems_price() {
        return items_price;
    }

    public void setItems_price(String items_price) {
        this.items_price = items_price;
    }

    public List<OrderItemInfoEntity> getOrderItemInfoEntities() {
        return orderItemInfoEntities;
    }

    public void setOrderItemInfoEntities(List<OrderItemInfoEntity> orderItemInfoEntities) {
        this.orderItemInfoEntities = orderItemInfoEntities;
    }

    public List<Postage> getPostages() {
        return postages;
    }

    public void setPostages(List<Postage> postages) {
        this.postages = postages;
    }

    public void setIsHaitao(int is_haitao) {
        this.is_haitao = is_haitao;
    }

    public String getIdentityNo() {
        return identity_no;
    }

    public void setIdentityNo(String identity_no) {
        this.identity_no = identity_no;
    }

    public String getIdentityName() {
        return identity_name;
    }

    public void setIdentityName(String identity_name) {
        this.identity_name = identity_name;
    }

    public void setMerchant_type(int merchant_type) {
        this.merchant_type = merchant_type;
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

    public boolean isHaiTao() {
        return is_haitao == 1;
    }

    public boolean isMerchantSelf() {
        return merchant_type == 1;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @Override
    public void readFromParcel(Parcel in) {
        this.amount = in.readString();
        this.items_price = in.readString();
        // The three typed-list reads use the creators of their element types and must sit at the
        // same positions as the writeTypedList calls.
        this.orderItemInfoEntities = in.createTypedArrayList(OrderItemInfoEntity.CREATOR);
        this.postages = in.createTypedArrayList(Postage.CREATOR);
        // This read, like the merchant_type read below, uses readInt to pair with writeInt; both
        // fields are ints even though they act as flags.
        this.is_haitao = in.readInt();
        this.identity_no = in.readString();
        this.identity_name = in.readString();
        this.merchant_type = in.readInt();
        this.merchant_name = in.readString();
        this.order_prompt = in.readString();
        this.order_giftboxes = in.createTypedArrayList(OrderGiftBox.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.amount);
        dest.writeString(this.items_price);
        dest.writeTypedList(this.orderItemInfoEntities);
        dest.writeTypedList(this.postages);
        dest.writeInt(this.is_haitao);
        dest.writeString(this.identity_no);
        dest.writeString(this.identity_name);
        dest.writeInt(this.merchant_type);
        dest.writeString(this.merchant_name);
        dest.writeString(this.order_prompt);
        // The gift box list is written last, matching the read order. Any new field must go in the
        // same slot in both methods.
        dest.writeTypedList(this.order_giftboxes);
    }
}
