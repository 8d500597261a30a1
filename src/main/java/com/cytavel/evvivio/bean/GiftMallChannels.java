/*
 * Mutable holder for an ArrayList of GiftMallChannel objects, stored and returned by reference;
 * null until set.
 */
package com.cytavel.evvivio.bean;

import java.util.ArrayList;

public class GiftMallChannels {
    private ArrayList<GiftMallChannel> channels;

    public ArrayList<GiftMallChannel> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<GiftMallChannel> channels) {
        this.channels = channels;
    }
}
