/*
 * Carries a list of recommended ItemMix entries and a list of recommended Post entries; both
 * fields are package-private, so code in the same package can also use them without the accessors.
 */
package com.cytavel.evvivio.bean;

import com.cytavel.evvivio.bean.post.Post;

import java.util.List;

public class ProductRecommend {

    List<ItemMix> recommend_items;
    List<Post> recommend_posts;

    public List<ItemMix> getRecommend_items() {
        return recommend_items;
    }
    public void setRecommend_items(List<ItemMix> recommend_itemss) {
        this.recommend_items = recommend_itemss;
    }
    public List<Post> getRecommend_posts() {
        return recommend_posts;
    }

    public void setRecommend_posts(List<Post> recommend_posts) {
        this.recommend_posts = recommend_posts;
    }



}
