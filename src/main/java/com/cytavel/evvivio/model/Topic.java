/*
 * A plain bean for a topic of the older pages, holding an id, a title and an image url exactly as
 * set, with no checks, so each stays null until its setter runs.
 */
package com.cytavel.evvivio.model;

import com.cytavel.evvivio.model.aspect.ContentVisitable;
import com.cytavel.evvivio.model.aspect.ContentVisitor;
import com.cytavel.evvivio.model.semantic.Entity;
import com.cytavel.evvivio.model.semantic.ImageAttached;
import com.cytavel.evvivio.model.semantic.Titled;

/**
 * A topic (channel) of the older content pages.
 */
public class Topic implements ContentVisitable, Entity, Titled, ImageAttached {
    private String id;
    private String title;
    private String imageUri;

    public Topic() {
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

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * Passing this picks the Topic overload of the visitor, so each visitor decides on its own
     * what a topic yields.
     */
    @Override
    public <T> T accept(ContentVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
