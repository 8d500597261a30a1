/*
 * A post snippet holding a list of ItemMix. getType returns ITEM_GRID_TYPE whether the list is
 * null, empty or full.
 */
package com.cytavel.evvivio.bean.post;

import com.cytavel.evvivio.bean.ItemMix;

import java.util.List;

/**
 * A grid of gifts shown inside a post.
 */
public class ItemGridSnippet implements Snippet {
    private List<ItemMix> items;

    public ItemGridSnippet() {
    }

    public List<ItemMix> getItems() {
        return items;
    }

    public void setItems(List<ItemMix> items) {
        this.items = items;
    }

    @Override
    public String getType() {
        return ITEM_GRID_TYPE;
    }
}
