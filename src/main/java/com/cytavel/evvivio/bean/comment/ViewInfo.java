package com.cytavel.evvivio.bean.comment;

/**
 * How a comment image is laid out: the size of its cell (width, height), the picture's own size,
 * and whether it is a long picture that gets cropped.
 */
public class ViewInfo {
    private int width;
    private int height;
    private float picWidth;
    private float picHeight;
    private boolean longPic;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidthHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public float getPicWidth() {
        return picWidth;
    }

    public float getPicHeight() {
        return picHeight;
    }

    public void setPicWidthHeight(float picWidth, float picHeight) {
        this.picWidth = picWidth;
        this.picHeight = picHeight;
    }

    public boolean isLongPic() {
        return longPic;
    }

    public void setLongPic(boolean longPic) {
        this.longPic = longPic;
    }
}
