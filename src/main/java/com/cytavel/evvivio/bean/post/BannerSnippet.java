/*
 * A post snippet holding a list of Banner. getType returns BANNER_TYPE whatever the list holds,
 * even when it is null or empty.
 */
package com.cytavel.evvivio.bean.post;

import java.util.List;

/**
 * A carousel of images of a post.
 */
public class BannerSnippet implements Snippet {
    private List<Banner> banners;

    public BannerSnippet() {
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    @Override
    public String getType() {
        return BANNER_TYPE;
    }
}
