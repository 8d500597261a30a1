package com.cytavel.evvivio.bean.notification;

/**
 * A push tag the app switches on or off locally by name.
 */
public class Tag {
    private String name;
    private String title;

    public Tag() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
