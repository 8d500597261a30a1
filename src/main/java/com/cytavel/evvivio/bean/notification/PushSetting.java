/*
 * Groups the user's push switches (Alias) and push tags (Tag) as two independent lists. Each list
 * is null until its setter runs.
 */
package com.cytavel.evvivio.bean.notification;

import java.util.List;

/**
 * The push switches of the user.
 */
public class PushSetting {
    private List<Alias> alias;
    private List<Tag> tag;

    public PushSetting() {
    }

    public List<Alias> getAlias() {
        return alias;
    }

    public void setAlias(List<Alias> alias) {
        this.alias = alias;
    }

    public List<Tag> getTag() {
        return tag;
    }

    public void setTag(List<Tag> tag) {
        this.tag = tag;
    }
}
