/*
 * Bundles a ShopItemCollection with one page of its ItemInfo list and the Paging for that page.
 * The three fields are set independently, nothing here keeps them consistent, and each is null
 * until its setter runs.
 */
package com.cytavel.evvivio.bean.mall;

import com.cytavel.evvivio.bean.Paging;
import com.cytavel.evvivio.bean.shop.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A shop collection and a page of its items.
 */
public class ShopItemCollectionWrapper {
    private ShopItemCollection collection;
    /**
     * The field is typed as ArrayList, not List, so both getItems and setItems work with ArrayList
     * only.
     */
    private ArrayList<ItemInfo> items;
    private Paging paging;

    public ShopItemCollectionWrapper() {
    }

    public ShopItemCollection getCollection() {
        return collection;
    }

    public void setCollection(ShopItemCollection collection) {
        this.collection = collection;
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
