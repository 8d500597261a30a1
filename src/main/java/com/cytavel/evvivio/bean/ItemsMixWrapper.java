/*
 * Stores one page of ItemMix entries together with its paging block, the total match count and the
 * ranking's share data; the getters and setters pass the values through unchanged.
 */
package com.cytavel.evvivio.bean;

import java.util.List;

/**
 * A page of gifts (search results, rankings, favourites, category items). total counts every match;
 * cover_image and share_url describe a ranking for sharing.
 */
public class ItemsMixWrapper {
    private List<ItemMix> items;
    private Paging paging;
    /**
     * total can be larger than the size of items, because items holds one page while total counts
     * every match; for example, 45 matches paged by 20 give a first page of 20 items with total
     * 45.
     */
    private int total;
    private boolean only_selection;
    private String cover_image;
    private String share_url;

    public ItemsMixWrapper() {
    }

    public List<ItemMix> getItems() {
        return items;
    }

    public void setItems(List<ItemMix> items) {
        this.items = items;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isOnly_selection() {
        return only_selection;
    }

    public void setOnly_selection(boolean only_selection) {
        this.only_selection = only_selection;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
