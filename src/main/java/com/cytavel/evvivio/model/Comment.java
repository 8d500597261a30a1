/*
 * A plain comment record holding its text, its author and the content it belongs to, given by
 * entityType together with entityId. Unlike Article and Product, it has no parcel support.
 */
package com.cytavel.evvivio.model;

import com.cytavel.evvivio.bean.User;
import com.cytavel.evvivio.model.semantic.Entity;

/**
 * A comment of the older comment pages, on an article or a product (entityType, entityId). A comment
 * without a user has been removed.
 */
public class Comment implements Entity {
    private String id;
    private String content;
    private User user;
    /**
     * Tells which kind of content entityId refers to: an article or a product.
     */
    private EntityType entityType;
    private String entityId;

    public Comment() {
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

    public EntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public enum EntityType {
        ARTICLE, PRODUCT
    }

    /**
     * Derived from the user alone: a comment that still has content but a null user counts as
     * removed, and setUser(null) marks it so.
     */
    public boolean isRemoved() {
        return user == null;
    }
}
