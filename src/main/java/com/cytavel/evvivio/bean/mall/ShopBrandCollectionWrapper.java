/*
 * Pairs one page of a brand's ItemInfo list with its Paging. Both fields are independent and null
 * until set.
 */
package com.cytavel.evvivio.bean.mall;

import com.cytavel.evvivio.bean.Paging;
import com.cytavel.evvivio.bean.shop.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a brand's shop items.
 */
public class ShopBrandCollectionWrapper {
    /**
     * The field is declared as ArrayList, not List, so setItems accepts only an ArrayList.
     */
    private ArrayList<ItemInfo> items;
    private Paging paging;

    public ShopBrandCollectionWrapper() {
    }

    public ArrayList<ItemInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<ItemInfo> items) {
        this.items = items;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
