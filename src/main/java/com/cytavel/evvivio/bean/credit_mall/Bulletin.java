package com.cytavel.evvivio.bean.credit_mall;

/**
 * The notice at the top of the credit mall.
 */
public class Bulletin {
    private String title;
    private String url;

    public Bulletin() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
