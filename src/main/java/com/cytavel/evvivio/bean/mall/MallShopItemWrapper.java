/*
 * Wraps one list of mall shop items, which is null until setItems stores it.
 */
package com.cytavel.evvivio.bean.mall;

import java.util.List;

public class MallShopItemWrapper {
    private List<MallShopItem> items;

    public List<MallShopItem> getItems() {
        return items;
    }

    public void setItems(List<MallShopItem> items) {
        this.items = items;
    }
}
