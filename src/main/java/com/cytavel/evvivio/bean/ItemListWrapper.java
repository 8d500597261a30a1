/*
 * Pairs one page of Item objects with the paging block of the same response; it only stores the
 * two values and does no checks.
 */
package com.cytavel.evvivio.bean;

import java.util.List;

/**
 * A page of the items of an item group.
 */
public class ItemListWrapper {
    private List<Item> items;
    private Paging paging;

    public ItemListWrapper() {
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
