/*
 * Pairs a cover image entity with a redirect string; both are null until set, and nothing here
 * parses the redirect.
 */
package com.cytavel.evvivio.bean.post;

public class Banner {
    private ImageEntity cover_image;
    private String redirect;

    public ImageEntity getCover_image() {
        return cover_image;
    }

    public void setCover_image(ImageEntity cover_image) {
        this.cover_image = cover_image;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }
}
