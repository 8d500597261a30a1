/*
 * Holds one filter: its query key, a display name and the list of SearchChannel values. All three
 * are null until set, and nothing checks that the channel keys are unique.
 */
package com.cytavel.evvivio.bean.search;

import java.util.List;

/**
 * A gift-finder filter: the query parameter (key) and its values.
 */
public class SearchChannels {
    private String key;
    private String name;
    /**
     * getChannels returns this list itself.
     */
    private List<SearchChannel> channels;

    public SearchChannels() {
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

    public List<SearchChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<SearchChannel> channels) {
        this.channels = channels;
    }
}
