package com.cytavel.evvivio.bean;

/**
 * What the preview page of a custom printed (Commandp) work shows.
 */
public class CommandpData {
    private String title;
    private String description;
    private String price;
    private String[] imageUrls;

    public CommandpData() {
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }
}
