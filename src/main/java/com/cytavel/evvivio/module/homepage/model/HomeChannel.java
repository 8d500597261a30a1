/*
 * Plain holder for a channel's id and name, with a no-argument constructor and setters alongside
 * the two-value constructor; both fields stay null until they are set.
 */
package com.cytavel.evvivio.module.homepage.model;

/**
 * One content channel of the home tab's channel strip.
 */
public class HomeChannel {

    private String id;
    private String name;

    public HomeChannel() {
    }

    public HomeChannel(String id, String name) {
        this.id = id;
        this.name = name;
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
