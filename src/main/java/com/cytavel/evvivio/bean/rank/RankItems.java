/*
 * Holds one ranking: its title, description, image url, page url and its list of Item. The strings
 * are the data needed to share the ranking, and each field is stored and returned as given.
 */
package com.cytavel.evvivio.bean.rank;

import com.cytavel.evvivio.bean.Item;

import java.util.List;

/**
 * The items of one weekly ranking and what is needed to share it.
 */
public class RankItems {
    private String title;
    private String description;
    private String image_url;
    private String url;
    /**
     * getItems returns this list itself, so changes made by callers affect this ranking.
     */
    private List<Item> items;

    public RankItems() {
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
     * These accessors are camel case (getImageUrl) while the field keeps the name image_url.
     */
    public String getImageUrl() {
        return image_url;
    }

    public void setImageUrl(String image_url) {
        this.image_url = image_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
