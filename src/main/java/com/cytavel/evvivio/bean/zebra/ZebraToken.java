package com.cytavel.evvivio.bean.zebra;

/**
 * The code being edited in the zebra editor: its key, its kind and the secret entered for it.
 */
public class ZebraToken {
    private String key;
    private int type;
    private String secret;

    public ZebraToken() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
