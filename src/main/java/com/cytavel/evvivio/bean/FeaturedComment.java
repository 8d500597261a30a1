/*
 * Holds a featured comment's id, text, author and creation time as plain fields behind getters and
 * setters, with no logic of its own.
 */
package com.cytavel.evvivio.bean;

/**
 * A comment picked for the top of a shop item's page.
 */
public class FeaturedComment {
    private String id;
    private String content;
    private User user;
    /**
     * Kept as a raw long number, not turned into a date object here.
     */
    private long created_at;

    public FeaturedComment() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }
}
