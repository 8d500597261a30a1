/*
 * Mutable holder for a list of FeaturedComment objects; the list is stored and returned by
 * reference and stays null until set.
 */
package com.cytavel.evvivio.bean;

import java.util.List;

public class FeaturedComments {
    private List<FeaturedComment> featured_comments;

    public List<FeaturedComment> getFeatured_comments() {
        return featured_comments;
    }

    public void setFeatured_comments(List<FeaturedComment> featured_comments) {
        this.featured_comments = featured_comments;
    }
}
