package com.cytavel.evvivio.bean;

/**
 * A guide article as the older article pages know it.
 */
public class Article {
    private String id;
    private String title;

    public Article() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
