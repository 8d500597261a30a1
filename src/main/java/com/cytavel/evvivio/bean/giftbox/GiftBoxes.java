/*
 * Plain holder pairing a list of gift boxes with a header prompt string; each getter returns the
 * stored reference, which is null until its setter runs.
 */
package com.cytavel.evvivio.bean.giftbox;

import java.util.ArrayList;

public class GiftBoxes {
    private ArrayList<GiftBox> giftboxes;
    private String header_prompt;

    public ArrayList<GiftBox> getGiftboxes() {
        return giftboxes;
    }

    public void setGiftboxes(ArrayList<GiftBox> giftboxes) {
        this.giftboxes = giftboxes;
    }

    public String getHeader_prompt() {
        return header_prompt;
    }

    public void setHeader_prompt(String header_prompt) {
        this.header_prompt = header_prompt;
    }
}
