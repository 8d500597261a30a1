package com.cytavel.evvivio.bean;

import java.util.List;

/**
 * A page of gift items (the items of a brand).
 */
public class Items {
    private List<Item> items;
    private Paging paging;

    public Items() {
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
