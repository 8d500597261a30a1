/*
 * Describes one after-sale record: identifiers, creation time, a refund amount string, item title,
 * type_cn and reason_cn text, quantity, user description, a numeric state, contact and address
 * details, express data, a flow list and a tips list. Only isMerchantThrough derives anything, by
 * comparing state with the private constant 2. Everything else is plain storage.
 */
package com.cytavel.evvivio.bean.after_sale;

import com.cytavel.evvivio.bean.shop.Express;

import java.util.ArrayList;

public class AfterSaleResult {
    /**
     * id has a getter but no setter, so within this class it is only ever filled through direct
     * field access.
     */
    private String id;
    private String order_no;
    /**
     * created_at is stored as a raw long; this class neither converts nor checks it.
     */
    private long created_at;
    /**
     * The refund amount is kept as a String, so no parsing, arithmetic or rounding happens here.
     */
    private String refund_amount;
    private String item_title;
    private String type_cn;
    private String reason_cn;
    private int quantity;
    private String user_description;
    private int state;
    private String after_sale_phone;
    private String after_sale_name;
    private String after_sale_instruction;
    private String after_sale_address;
    private Express express;
    /**
     * flow and tips stay null until set, and their getters return the stored lists themselves, so
     * changes made through a returned list show up in this object.
     */
    private ArrayList<AfterSaleFlow> flow;
    private ArrayList<AfterSaleTips> tips;

    /**
     * State 2 is the only value given a meaning here: isMerchantThrough returns true for 2 and
     * false for anything else, for example 0 or 3.
     */
    private static final int STATE_MERCHANT_THROUGH = 2;

    public String getId() {
        return id;
    }

    public ArrayList<AfterSaleFlow> getFlow() {
        return flow;
    }

    public void setFlow(ArrayList<AfterSaleFlow> flow) {
        this.flow = flow;
    }

    public ArrayList<AfterSaleTips> getTips() {
        return tips;
    }

    public void setTips(ArrayList<AfterSaleTips> tips) {
        this.tips = tips;
    }

    public String getItem_title() {
        return item_title;
    }

    public void setItem_title(String item_title) {
        this.item_title = item_title;
    }

    public String getType_cn() {
        return type_cn;
    }

    public void setType_cn(String type_cn) {
        this.type_cn = type_cn;
    }

    public String getReason_cn() {
        return reason_cn;
    }

    public void setReason_cn(String reason_cn) {
        this.reason_cn = reason_cn;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getUser_description() {
        return user_description;
    }

    public void setUser_description(String user_description) {
        this.user_description = user_description;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    public Express getExpress() {
        return express;
    }

    public void setExpress(Express express) {
        this.express = express;
    }

    public String getAfter_sale_address() {
        return after_sale_address;
    }

    public void setAfter_sale_address(String after_sale_address) {
        this.after_sale_address = after_sale_address;
    }

    public String getAfter_sale_instruction() {
        return after_sale_instruction;
    }

    public void setAfter_sale_instruction(String after_sale_instruction) {
        this.after_sale_instruction = after_sale_instruction;
    }

    public String getAfter_sale_name() {
        return after_sale_name;
    }

    public void setAfter_sale_name(String after_sale_name) {
        this.after_sale_name = after_sale_name;
    }

    public String getAfter_sale_phone() {
        return after_sale_phone;
    }

    public void setAfter_sale_phone(String after_sale_phone) {
        this.after_sale_phone = after_sale_phone;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isMerchantThrough() {
        return STATE_MERCHANT_THROUGH == state;
    }
}
