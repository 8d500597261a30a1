/*
 * A post snippet wrapping one ImageEntity. getType returns IMAGE_TYPE even when the image is null.
 */
package com.cytavel.evvivio.bean.post;

/**
 * An image of a post.
 */
public class ImageSnippet implements Snippet {
    private ImageEntity image;

    public ImageSnippet() {
    }

    public ImageEntity getImage() {
        return image;
    }

    public void setImage(ImageEntity image) {
        this.image = image;
    }

    @Override
    public String getType() {
        return IMAGE_TYPE;
    }
}
