package com.cytavel.evvivio.bean;

import java.io.Serializable;

/**
 * The paging block of a list response. An empty or missing next_url means there is no next page.
 */
public class Paging implements Serializable {
    private String next_url;

    public String getNextUrl() {
        return next_url;
    }

    public void setNextUrl(String next_url) {
        this.next_url = next_url;
    }
}
