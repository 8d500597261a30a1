/*
 * A Category holding a name, a Paging value and a list of SubGroup entries, with plain accessors.
 */
package com.cytavel.evvivio.bean.category;

import com.cytavel.evvivio.bean.Paging;

import java.util.ArrayList;

public class Group extends Category {
    private String name;
    private Paging paging;
    /**
     * This stays null until setChannels runs, and getChannels returns this same list object, so
     * edits made through it change the group.
     */
    private ArrayList<SubGroup> channels;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<SubGroup> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<SubGroup> channels) {
        this.channels = channels;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
