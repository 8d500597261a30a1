package com.cytavel.evvivio.bean;

import java.util.Iterator;
import java.util.List;

/**
 * A page of a home channel.
 */
public class ChannelItems {
    private List<ChannelItem> items;
    private Paging paging;

    public List<ChannelItem> getItems() {
        return items;
    }

    public void setItems(List<ChannelItem> items) {
        this.items = items;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    /**
     * An ordinary channel shows posts, topic collections and column cards; other entries are
     * removed.
     */
    public void filterUnknownType() {
        if (items == null) {
            return;
        }
        Iterator<ChannelItem> it = items.iterator();
        while (it.hasNext()) {
            ChannelItem item = it.next();
            if (!(item.isTypePost() || item.isTypeCollection() || item.isTypeColumn())) {
                it.remove();
            }
        }
    }

    /**
     * The featured home channel also shows the three kinds of shop collection.
     */
    public void filterHomeExquisiteUnknownType() {
        if (items == null) {
            return;
        }
        Iterator<ChannelItem> it = items.iterator();
        while (it.hasNext()) {
            ChannelItem item = it.next();
            if (!(item.isTypePost() || item.isTypeCollection() || item.isTypeColumn()
                    || item.isTypeShopCollection() || item.isTypeShopCollectionCollection()
                    || item.isTypeShopCollectionNoPic())) {
                it.remove();
            }
        }
    }

    /**
     * Keeps only the posts of the given list, in place.
     */
    public static void filterByPost(List<ChannelItem> items) {
        if (items == null) {
            return;
        }
        Iterator<ChannelItem> it = items.iterator();
        while (it.hasNext()) {
            if (!it.next().isTypePost()) {
                it.remove();
            }
        }
    }
}
