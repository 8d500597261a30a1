/*
 * Holds one push switch: its id, a display title and an int enable flag.
 */
package com.cytavel.evvivio.bean.notification;

/**
 * A push switch kept by the server; enable is 1 when on.
 */
public class Alias {
    private String id;
    private String title;
    /**
     * enable is an int, not a boolean, and a new Alias starts at 0.
     */
    private int enable;

    public Alias() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
