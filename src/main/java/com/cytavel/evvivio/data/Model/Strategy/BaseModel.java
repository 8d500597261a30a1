/*
 * Holds the fields that every strategy feed entry shares. PostModel and CollectionModel extend it,
 * and each adds its own pairs on top of the map that JSONKeyPathsByPropertyKey builds here.
 */
package com.cytavel.evvivio.data.Model.Strategy;

import com.cytavel.evvivio.data.Model.BasedObject;

import java.util.HashMap;

/**
 * An entry of a strategy feed: a post or a collection, told apart by type.
 */
public class BaseModel extends BasedObject {

    private Integer id;
    /**
     * The entry's kind as a string. This class does not check its value.
     */
    private String type;
    private String title;
    /**
     * Paired with the JSON key "cover_image_url".
     */
    private String coverUrl;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @Override
    public HashMap<String, String> JSONKeyPathsByPropertyKey() {
        // A new map is built on each call, so a subclass can put extra pairs into the result of
        // super without changing what this class returns.
        return new HashMap<String, String>() {{
            put("id", "Id");
            put("type", "Type");
            put("title", "Title");
            put("cover_image_url", "CoverUrl");
        }};
    }
}
