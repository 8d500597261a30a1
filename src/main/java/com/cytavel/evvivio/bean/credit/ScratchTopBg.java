/*
 * Stores a background image URL and a WebP variant, and falls back to the plain URL when no WebP
 * value is set.
 */
package com.cytavel.evvivio.bean.credit;

import android.text.TextUtils;

public class ScratchTopBg {
    private String background_url;

    private String background_webp;

    public String getBackground_url() {
        return background_url;
    }

    public void setBackground_url(String background_url) {
        this.background_url = background_url;
    }

    public String getBackground_webp() {
        // A null or empty webp value makes this return background_url, which may itself be null.
        return TextUtils.isEmpty(background_webp) ? background_url : background_webp;
    }

    public void setBackground_webp(String background_webp) {
        this.background_webp = background_webp;
    }
}
