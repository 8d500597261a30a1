package com.cytavel.evvivio.bean.category;

/**
 * What every category level shares: its id and whether it is the selected one.
 */
public class Category {
    protected String id;
    protected boolean isSelected;

    public Category() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
