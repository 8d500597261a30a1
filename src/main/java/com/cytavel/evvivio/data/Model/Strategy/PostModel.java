/*
 * A post entry. It adds a publish time, content and share URLs and a liked flag to the fields it
 * inherits.
 */
package com.cytavel.evvivio.data.Model.Strategy;

import java.util.HashMap;

/**
 * A strategy post. Its own keys are added to the feed entry's keys.
 */
public class PostModel extends BaseModel {

    /**
     * Paired with "published_at" and stored as an Integer, not a date object, so it reads null
     * until it is set.
     */
    private Integer date;
    private String contentUrl;
    private String shareUrl;
    private Boolean liked;

    public Integer getDate() {
        return date;
    }

    public void setDate(Integer date) {
        this.date = date;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * Returns the Boolean itself, so it can be null; unboxing it into a boolean would then throw
     * NullPointerException.
     */
    public Boolean isLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    @Override
    public HashMap<String, String> JSONKeyPathsByPropertyKey() {
        // Adds four pairs to the fresh map returned by BaseModel, for eight pairs in all.
        HashMap<String, String> map = super.JSONKeyPathsByPropertyKey();
        map.put("published_at", "Date");
        map.put("content_url", "ContentUrl");
        map.put("share_url", "ShareUrl");
        map.put("liked", "Liked");
        return map;
    }
}
