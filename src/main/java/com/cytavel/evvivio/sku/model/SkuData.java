package com.cytavel.evvivio.sku.model;

/**
 * The item a SKU is bought from when it is bought directly (not from the cart): its title and
 * cover picture.
 */
public class SkuData {
    private String title;
    private String cover_image_url;

    public SkuData() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImageUrl() {
        return cover_image_url;
    }

    public void setCoverImageUrl(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }
}
