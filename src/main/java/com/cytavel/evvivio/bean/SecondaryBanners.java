/*
 * Groups a list of SecondaryBanner entries with one background WebP URL; getters and setters pass
 * the list and string through as they are, without copying or null checks.
 */
package com.cytavel.evvivio.bean;

import java.util.List;

public class SecondaryBanners {
    private List<SecondaryBanner> secondary_banners;
    private String background_webp_url;

    public List<SecondaryBanner> getSecondaryBanners() {
        return secondary_banners;
    }

    public void setSecondaryBanners(List<SecondaryBanner> secondaryBanners) {
        this.secondary_banners = secondaryBanners;
    }

    public String getBackground_webp_url() {
        return background_webp_url;
    }

    public void setBackground_webp_url(String background_webp_url) {
        this.background_webp_url = background_webp_url;
    }
}
