package com.cytavel.evvivio.module.base.util;

import java.util.Iterator;
import java.util.List;

/**
 * Cleans the item lists of server answers before they are shown: null entries (from items the
 * client cannot read) are dropped in place.
 */
public class ListUtils {

    public static <T> void removeNulls(List<T> list) {
        if (list == null) {
            return;
        }
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next() == null) {
                iterator.remove();
            }
        }
    }

    public static <T> void normalize(List<T> list) {
        removeNulls(list);
    }

    public static <T> void prepare(List<T> list) {
        removeNulls(list);
    }

    public static <T> void prepareItems(List<T> list) {
        removeNulls(list);
    }

    /**
     * Drops null entries; a missing list throws, so a load chain fails instead of showing nothing.
     */
    public static <T> void checkNotEmpty(List<T> list) {
        if (list == null) {
            throw new IllegalStateException("list missing");
        }
        removeNulls(list);
    }
}
