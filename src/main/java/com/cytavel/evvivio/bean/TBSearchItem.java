/*
 * Stores the id, title, picture path and price of one search result as strings behind getters and
 * setters.
 */
package com.cytavel.evvivio.bean;

/**
 * One Taobao search result; nid is the Taobao item id.
 */
public class TBSearchItem {
    private String nid;
    private String title;
    private String pic_path;
    /**
     * The price is a string, so it is shown as given and is not parsed into a number here.
     */
    private String price;

    public TBSearchItem() {
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic_path() {
        return pic_path;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
