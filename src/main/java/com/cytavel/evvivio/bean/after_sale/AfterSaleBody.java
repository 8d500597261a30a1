/*
 * Collects the fields of an after-sale request: order number, SKU id, type, reason, quantity, a
 * user description and image keys. Type and reason start at the private NO_SELECT value of -10, so
 * isFormEnale can tell whether both have been chosen and a nonzero quantity is set. The
 * description and image-key getters substitute empty defaults for null or empty text.
 */
package com.cytavel.evvivio.bean.after_sale;

import android.text.TextUtils;

public class AfterSaleBody {
    private String order_no;
    private String sku_id;
    private int type = NO_SELECT;
    private int reason = NO_SELECT;
    private int quantity;
    private String user_description;
    private String image_keys;

    private static final int NO_SELECT = -10;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getUser_description() {
        return get(user_description);
    }

    public void setUser_description(String user_description) {
        this.user_description = user_description;
    }

    public String getImage_keys() {
        return TextUtils.isEmpty(image_keys) ? "[]" : image_keys;
    }

    public void setImage_keys(String image_keys) {
        this.image_keys = image_keys;
    }

    /**
     * Example: with type 1, reason 3 and quantity 0 this returns false; setting quantity to 2
     * makes it true, while leaving type at -10 keeps it false.
     */
    public boolean isFormEnale() {
        return this.type != NO_SELECT
                && this.reason != NO_SELECT
                && this.quantity != 0;
    }

    public String get(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }
}
