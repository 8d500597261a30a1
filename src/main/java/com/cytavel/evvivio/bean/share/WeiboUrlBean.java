/*
 * Holds a long url and its short form as two strings. The accessors are camel case while the
 * fields keep their underscore names.
 */
package com.cytavel.evvivio.bean.share;

/**
 * A long url and its Weibo short url.
 */
public class WeiboUrlBean {
    private String url_short;
    private String url_long;

    public WeiboUrlBean() {
    }

    public String getUrlShort() {
        return url_short;
    }

    public void setUrlShort(String url_short) {
        this.url_short = url_short;
    }

    public String getUrlLong() {
        return url_long;
    }

    public void setUrlLong(String url_long) {
        this.url_long = url_long;
    }
}
