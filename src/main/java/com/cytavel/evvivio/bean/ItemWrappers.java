/*
 * Holds one page of hot-list entries, each an ItemWrapper whose isSupported check decides whether
 * it can be shown, plus the page's paging block.
 */
package com.cytavel.evvivio.bean;

import java.util.List;

public class ItemWrappers {
    private List<ItemWrapper> items;
    private Paging paging;

    public ItemWrappers() {
    }

    public List<ItemWrapper> getItems() {
        return items;
    }

    public void setItems(List<ItemWrapper> items) {
        this.items = items;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
