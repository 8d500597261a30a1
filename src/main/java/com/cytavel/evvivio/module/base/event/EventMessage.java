package com.cytavel.evvivio.module.base.event;

/**
 * The message the screens exchange over EventBus: an int type code telling what happened (for
 * example 4 upgrade found, 5 favourites changed, 15 new notification counts, 35 onboarding
 * finished, 37 switch home tab, 41 search) and an optional payload whose class depends on the
 * type.
 */
public class EventMessage {

    private int type;
    private Object data;

    public EventMessage(int type) {
        this.type = type;
    }

    public EventMessage(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return type;
    }

    public int getWhat() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
