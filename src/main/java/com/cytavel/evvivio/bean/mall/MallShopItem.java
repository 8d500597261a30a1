/*
 * Holds one mall collection entry: its id, title, cover image url and a list of ItemInfo. Each
 * field has one getter and one setter with no checks, and every field is null until its setter
 * runs.
 */
package com.cytavel.evvivio.bean.mall;

import com.cytavel.evvivio.bean.shop.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A shop collection on the mall page with its first items.
 */
public class MallShopItem {
    private String id;
    private String title;
    private String cover_image_url;
    /**
     * getItems returns this same list object, so a caller that adds to or removes from it changes
     * this entry.
     */
    private ArrayList<ItemInfo> items;

    public MallShopItem() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public ArrayList<ItemInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<ItemInfo> items) {
        this.items = items;
    }
}
