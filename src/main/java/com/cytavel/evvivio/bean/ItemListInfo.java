/*
 * A plain data holder with no logic; its cover accessors use the camelCase names getCoverImageUrl
 * and setCoverImageUrl, although the field is cover_image_url.
 */
package com.cytavel.evvivio.bean;

/**
 * An item group: its title, description, cover and share url.
 */
public class ItemListInfo {
    private String id;
    private String title;
    private String description;
    private String cover_image_url;
    private String url;

    public ItemListInfo() {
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the cover_image_url field; because the accessor name differs from the field name,
     * renaming one does not rename the other.
     */
    public String getCoverImageUrl() {
        return cover_image_url;
    }

    public void setCoverImageUrl(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    /**
     * Returns the url as stored, with no check for null or empty.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
