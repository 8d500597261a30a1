/*
 * Wraps a list of WeiboUrlBean pairs, and the list is null until set.
 */
package com.cytavel.evvivio.bean.share;

import java.util.List;

public class WeiboUrlsBean {
    private List<WeiboUrlBean> urls;

    public WeiboUrlsBean() {
    }

    public List<WeiboUrlBean> getUrls() {
        return urls;
    }

    public void setUrls(List<WeiboUrlBean> urls) {
        this.urls = urls;
    }
}
