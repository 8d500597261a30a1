package com.cytavel.evvivio.bean;

/**
 * Local state of a listed gift that never comes from the server: whether the user selected it (for
 * example in the favourites edit mode).
 */
public class ItemLocalStatus {
    private transient boolean selected;

    public ItemLocalStatus() {
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
