/*
 * A plain data holder for one banner, with snake_case fields matching the answer's keys and a
 * getter and setter for each. BannerPagerAdapter shows webp_url when it is non-empty and otherwise
 * image_url, so either field may be missing as long as the other is set.
 */
package com.cytavel.evvivio.bean;

import com.cytavel.evvivio.bean.bi.AdMonitor;

import java.util.List;

/**
 * A home carousel banner. type is "url" (opens target_url), "post" or "collection" (open
 * target_id).
 */
public class Banner {
    private int id;
    private String type;
    private String target_id;
    private String target_url;
    private String image_url;
    private String webp_url;
    /**
     * Stays null unless the answer or a caller sets it.
     */
    private List<AdMonitor> ad_monitors;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTarget_id() {
        return target_id;
    }

    public void setTarget_id(String target_id) {
        this.target_id = target_id;
    }

    public String getTarget_url() {
        return target_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getWebp_url() {
        return webp_url;
    }

    public void setWebp_url(String webp_url) {
        this.webp_url = webp_url;
    }

    public List<AdMonitor> getAd_monitors() {
        return ad_monitors;
    }

    public void setAd_monitors(List<AdMonitor> ad_monitors) {
        this.ad_monitors = ad_monitors;
    }
}
