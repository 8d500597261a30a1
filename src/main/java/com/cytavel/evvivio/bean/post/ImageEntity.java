/*
 * Holds an image url with integer width and height. The width and height start at 0 until set, and
 * nothing checks that they are positive or match the image.
 */
package com.cytavel.evvivio.bean.post;

/**
 * An image of a post snippet, with its pixel size.
 */
public class ImageEntity {
    private String url;
    private int width;
    private int height;

    public ImageEntity() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
