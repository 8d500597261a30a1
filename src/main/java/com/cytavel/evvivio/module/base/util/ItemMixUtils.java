package com.cytavel.evvivio.module.base.util;

import com.cytavel.evvivio.bean.ItemMix;

import java.util.List;

public class ItemMixUtils {

    /**
     * Readies a page of mixed items for the list: entries the client could not read (null) are
     * dropped.
     */
    public static void prepare(List<ItemMix> items) {
        ListUtils.removeNulls(items);
    }
}
