/*
 * A post snippet wrapping a single ItemMix. getType returns ITEM_TYPE even when the item is null.
 */
package com.cytavel.evvivio.bean.post;

import com.cytavel.evvivio.bean.ItemMix;

/**
 * A gift shown inside a post.
 */
public class ItemSnippet implements Snippet {
    private ItemMix item;

    public ItemSnippet() {
    }

    public ItemMix getItem() {
        return item;
    }

    public void setItem(ItemMix item) {
        this.item = item;
    }

    @Override
    public String getType() {
        return ITEM_TYPE;
    }
}
