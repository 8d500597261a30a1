/*
 * Describes one banner: ad monitors, an image URL, an optional WebP URL, a target URL and an id.
 * The image URL has no getter of its own and is reached only through the WebP fallback.
 */
package com.cytavel.evvivio.bean;

import android.text.TextUtils;

import com.cytavel.evvivio.bean.bi.AdMonitor;

import java.util.List;

public class SecondaryBanner {

    private List<AdMonitor> ad_monitors;
    private String image_url;
    private String webp_url;
    private String target_url;
    private int id;

    public List<AdMonitor> getAd_monitors() {
        return ad_monitors;
    }

    public void setAd_monitors(List<AdMonitor> ad_monitors) {
        this.ad_monitors = ad_monitors;
    }

    /**
     * Returns webp_url unless it is null or empty, in which case image_url is returned instead,
     * which may itself be null.
     */
    public String getWebpUrl() {
        return TextUtils.isEmpty(webp_url) ? image_url : webp_url;
    }

    public String getTargetUrl() {
        return target_url;
    }

    public void setTargetUrl(String targetUrl) {
        this.target_url = targetUrl;
    }

    public int getId() {
        return id;
    }


    public void setId(int id) {
        this.id = id;
    }

}
