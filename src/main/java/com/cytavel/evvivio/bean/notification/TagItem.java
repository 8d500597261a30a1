package com.cytavel.evvivio.bean.notification;

import android.text.TextUtils;

/**
 * One row of the notification settings: a server switch (id) or a local tag (tag).
 */
public class TagItem {
    private String title;
    private boolean switched;
    private String id;
    private String tag;

    public String getTitle() {
        return title;
    }

    public boolean isSwitched() {
        return switched;
    }

    public void setSwitched(boolean switched) {
        this.switched = switched;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public TagItem(String title, boolean switched) {
        this.title = title;
        this.switched = switched;
    }

    /**
     * A row made from a tag is switched locally; one made from an alias is switched on the server.
     */
    public boolean haveTagName() {
        return !TextUtils.isEmpty(tag);
    }
}
