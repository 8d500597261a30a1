/*
 * A Category wrapping a list of Group objects; getItems and setItems read and replace the
 * channel_groups field.
 */
package com.cytavel.evvivio.bean.category;

import java.util.ArrayList;

public class Groups extends Category {
    private ArrayList<Group> channel_groups;

    public ArrayList<Group> getItems() {
        return channel_groups;
    }

    public void setItems(ArrayList<Group> channel_groups) {
        this.channel_groups = channel_groups;
    }
}
