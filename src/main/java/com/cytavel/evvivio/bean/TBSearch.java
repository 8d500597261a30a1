/*
 * Holds one page of Taobao search results and the total number of pages; totalPage is camelCase,
 * unlike the snake_case fields elsewhere.
 */
package com.cytavel.evvivio.bean;

import java.util.List;

/**
 * A page of Taobao search results.
 */
public class TBSearch {
    private List<TBSearchItem> items;
    private int totalPage;

    public TBSearch() {
    }

    public List<TBSearchItem> getItems() {
        return items;
    }

    public void setItems(List<TBSearchItem> items) {
        this.items = items;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
