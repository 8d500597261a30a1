package com.cytavel.evvivio.bean.comment;

/**
 * An image attached to a comment: its pixel size and the urls of the thumbnail and the original.
 */
public class Image implements java.io.Serializable {
    private int width;
    private int height;
    private String thumbnail;
    private String original;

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

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }
}
