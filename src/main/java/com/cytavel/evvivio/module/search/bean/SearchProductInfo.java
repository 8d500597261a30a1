/*
 * A plain mutable holder; a new instance starts with total 0, a null sortTitle, sortIndex 0 and
 * sortOpened false.
 */
package com.cytavel.evvivio.module.search.bean;

/**
 * The header row above the product results: how many were found and the sort in use.
 */
public class SearchProductInfo {
    /**
     * Number of products found, as the header shows it.
     */
    private int total;
    private String sortTitle;
    /**
     * Index of the chosen sort, counted from 0.
     */
    private int sortIndex;
    private boolean sortOpened;

    public SearchProductInfo() {
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getSortTitle() {
        return sortTitle;
    }

    public void setSortTitle(String sortTitle) {
        this.sortTitle = sortTitle;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public boolean isSortOpened() {
        return sortOpened;
    }

    public void setSortOpened(boolean sortOpened) {
        this.sortOpened = sortOpened;
    }
}
