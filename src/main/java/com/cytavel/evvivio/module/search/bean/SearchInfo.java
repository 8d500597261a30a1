package com.cytavel.evvivio.module.search.bean;

/**
 * A search typed into the search widget; it travels as the SearchParams of the search event.
 */
public class SearchInfo extends SearchParams {
    public SearchInfo(String keyword, String searchType) {
        super(keyword, searchType);
    }
}
