/*
 * Wraps the list of SearchChannels filters. The accessors use camel case while the field keeps the
 * name search_channels.
 */
package com.cytavel.evvivio.bean.search;

import java.util.List;

public class SearchChannelsWrapper {
    private List<SearchChannels> search_channels;

    public SearchChannelsWrapper() {
    }

    public List<SearchChannels> getSearchChannels() {
        return search_channels;
    }

    public void setSearchChannels(List<SearchChannels> search_channels) {
        this.search_channels = search_channels;
    }
}
