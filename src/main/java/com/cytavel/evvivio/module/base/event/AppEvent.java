package com.cytavel.evvivio.module.base.event;

/**
 * Sticky EventBus event for something that happened before the home screen was up, such as a
 * push link the app was opened with; the home screen hands it on when it starts.
 */
public class AppEvent {

    private String link;

    public AppEvent(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }
}
