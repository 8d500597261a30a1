package com.cytavel.evvivio.bean;

/**
 * A hot-list entry: an item ("item"), an item group ("item_list") or a shop item ("shop_item").
 */
public class ItemWrapper {
    private String type;
    private Item data;

    public ItemWrapper() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Item getData() {
        return data;
    }

    public void setData(Item data) {
        this.data = data;
    }

    /**
     * Only the three known types with their data can be shown.
     */
    public boolean isSupported() {
        return data != null && ("item".equals(type) || "item_list".equals(type) || "shop_item".equals(type));
    }
}
