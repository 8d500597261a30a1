/*
 * Holds the id and display name of one gift mall channel as plain fields with getters and setters.
 */
package com.cytavel.evvivio.bean;

/**
 * A channel (tab) of the gift mall.
 */
public class GiftMallChannel {
    private String id;
    private String name;

    public GiftMallChannel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
