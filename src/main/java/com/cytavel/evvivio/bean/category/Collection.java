/*
 * Plain holder of an id, a title and a cover image URL, created empty and filled through setters.
 */
package com.cytavel.evvivio.bean.category;

/**
 * A column of an author.
 */
public class Collection {
    private String id;
    private String title;
    /**
     * The accessors keep this field's snake_case name, unlike getId and getTitle.
     */
    private String cover_image_url;

    public Collection() {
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

    public String getCover_image_url() {
        return cover_image_url;
    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }
}
