package com.cytavel.evvivio.module.homepage.model;

import java.util.List;

/**
 * The home tab's channels as the server lists them ({"channels": [...]}), the featured channel
 * first.
 */
public class HomeChannels {

    private List<HomeChannel> channels;

    public List<HomeChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<HomeChannel> channels) {
        this.channels = channels;
    }
}
