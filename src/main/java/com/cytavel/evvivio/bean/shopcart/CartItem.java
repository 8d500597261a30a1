/*
 * Holds one cart line: the sku id and the full SKU, a title, a quantity, a status code, a merchant
 * type and a local check mark. It is not parcelable. The check mark is transient, so Java
 * serialization and serializers that honour transient skip it, and it is false on every newly
 * built item.
 */
package com.cytavel.evvivio.bean.shopcart;

import com.cytavel.evvivio.bean.shop.SKU;

/**
 * A line of the shopping cart. status 1 means the line cannot be bought now; bChecked is the local
 * check box for checkout.
 */
public class CartItem {
    /**
     * sku_id and sku.getId() are separate fields; nothing here keeps them equal.
     */
    private String sku_id;
    private SKU sku;
    private String title;
    private int quantity;
    private int status;
    private int merchant_type;
    private transient boolean bChecked;

    public CartItem() {
    }

    public String getSku_id() {
        return sku_id;
    }

    public void setSku_id(String sku_id) {
        this.sku_id = sku_id;
    }

    public SKU getSku() {
        return sku;
    }

    public void setSku(SKU sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMerchant_type() {
        return merchant_type;
    }

    public void setMerchant_type(int merchant_type) {
        this.merchant_type = merchant_type;
    }

    public boolean isbChecked() {
        return bChecked;
    }

    public void setbChecked(boolean bChecked) {
        this.bChecked = bChecked;
    }

    /**
     * True only when merchant_type is 1; 0, 2 or any other value gives false.
     */
    public boolean isMerchantSelf() {
        return merchant_type == 1;
    }
}
