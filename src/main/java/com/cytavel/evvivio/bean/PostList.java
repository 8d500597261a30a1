package com.cytavel.evvivio.bean;

import java.util.List;

/**
 * A page of posts of any post type (for example the posts of followed columns).
 */
public class PostList<T> {
    private List<T> posts;
    private Paging paging;

    public List<T> getPosts() {
        return posts;
    }

    public void setPosts(List<T> posts) {
        this.posts = posts;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
