package com.cytavel.evvivio.module.search.bean;

/**
 * A search to run: the keyword and how it was entered (for example "input").
 */
public class SearchParams {
    private String keyword;
    private String searchType;

    public String getKeyword() {
        return keyword;
    }

    public String getSearchType() {
        return searchType;
    }

    public SearchParams(String keyword, String searchType) {
        this.keyword = keyword;
        this.searchType = searchType;
    }
}
