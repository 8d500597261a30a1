/*
 * Holds a gift box offer plus a local selected flag, and turns itself into an OrderGiftBox for the
 * order.
 */
package com.cytavel.evvivio.bean.giftbox;

import com.cytavel.evvivio.bean.shop.OrderGiftBox;

/**
 * A gift box the buyer can add to an order. selected is the local choice.
 */
public class GiftBox {
    private int id;
    private String title;
    private String cover_webp_url;
    /**
     * The price is a String, passed unchanged into OrderGiftBox; nothing here parses or checks it.
     */
    private String unit_price;
    private boolean selected;

    public GiftBox() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_webp_url() {
        return cover_webp_url;
    }

    public void setCover_webp_url(String cover_webp_url) {
        this.cover_webp_url = cover_webp_url;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only this object; a box converted earlier keeps no link to it.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The box as one piece of an order.
     */
    public OrderGiftBox convertToOrderGiftBox() {
        // Each call returns a new box copying id, title, cover and price with quantity fixed at 1;
        // selected is not copied.
        OrderGiftBox box = new OrderGiftBox();
        box.setId(id);
        box.setTitle(title);
        box.setCover_webp_url(cover_webp_url);
        box.setUnit_price(unit_price);
        box.setQuantity(1);
        return box;
    }
}
