package com.cytavel.evvivio.bean.zebra;

/**
 * The state of a gift code: whether content was already made for it, and the url of that content.
 */
public class ZebraCodeState {
    private boolean used;
    private String url;

    public ZebraCodeState() {
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
