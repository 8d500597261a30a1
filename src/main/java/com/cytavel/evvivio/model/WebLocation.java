/*
 * A plain bean for a shareable web page, holding an id, a title, a page url and an image url
 * exactly as set, with no checks, so each stays null until its setter runs.
 */
package com.cytavel.evvivio.model;

import com.cytavel.evvivio.model.aspect.ContentVisitable;
import com.cytavel.evvivio.model.aspect.ContentVisitor;
import com.cytavel.evvivio.model.semantic.Browsable;
import com.cytavel.evvivio.model.semantic.ImageAttached;
import com.cytavel.evvivio.model.semantic.Titled;

/**
 * A web page to share.
 */
public class WebLocation implements ContentVisitable, Titled, Browsable, ImageAttached {
    private String id;
    private String title;
    private String url;
    private String imageUri;

    public WebLocation() {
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * Passing this selects the WebLocation overload of the visitor, so a visitor's result for a
     * web page can differ from its result for a topic or an article.
     */
    @Override
    public <T> T accept(ContentVisitor<T> visitor) {
        return visitor.visit(this);
    }
}
