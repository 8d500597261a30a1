package com.cytavel.evvivio.module.ptr.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of list data handed from a request to the list's PtrCallback. A null list counts as an
 * empty page.
 */
public class PtrPageData<T> {

    private final List<T> items;

    public PtrPageData(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
    }

    public List<T> getItems() {
        return items;
    }

    public static <T> PtrPageData<T> of(List<T> items) {
        return new PtrPageData<T>(items);
    }
}
