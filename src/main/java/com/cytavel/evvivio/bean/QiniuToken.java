package com.cytavel.evvivio.bean;

/**
 * An upload token for the Qiniu image store.
 */
public class QiniuToken {
    private String uptoken;

    public QiniuToken() {
    }

    public String getUptoken() {
        return uptoken;
    }

    public void setUptoken(String uptoken) {
        this.uptoken = uptoken;
    }
}
