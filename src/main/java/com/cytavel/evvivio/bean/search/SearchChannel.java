package com.cytavel.evvivio.bean.search;

/**
 * One value of a gift-finder filter. key is the value sent to the server; an empty key means all.
 */
public class SearchChannel {
    private String key;
    private String name;
    private boolean select;

    public SearchChannel() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
