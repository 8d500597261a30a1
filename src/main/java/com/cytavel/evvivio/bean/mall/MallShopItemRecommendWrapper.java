/*
 * Pairs one list of ItemInfo with the Paging object that belongs to it. Both fields stay null
 * until set, and nothing here checks that the list size agrees with the paging.
 */
package com.cytavel.evvivio.bean.mall;

import com.cytavel.evvivio.bean.Paging;
import com.cytavel.evvivio.bean.shop.ItemInfo;

import java.util.List;

/**
 * A page of recommended shop items.
 */
public class MallShopItemRecommendWrapper {
    private List<ItemInfo> items;
    private Paging paging;

    public MallShopItemRecommendWrapper() {
    }

    public List<ItemInfo> getItems() {
        return items;
    }

    public void setItems(List<ItemInfo> items) {
        this.items = items;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
