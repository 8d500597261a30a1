/*
 * Holds the list of banners from a banner answer; the list is null until it is set.
 */
package com.cytavel.evvivio.bean;

import java.util.List;

public class Banners {
    private List<Banner> banners;

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }
}
