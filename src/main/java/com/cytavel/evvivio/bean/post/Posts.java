package com.cytavel.evvivio.bean.post;

import com.cytavel.evvivio.bean.Paging;

import java.util.List;

/**
 * A page of posts (search results, favourite posts). total counts all matches, not this page.
 */
public class Posts {
    private List<Post> posts;
    private Paging paging;
    private int total;

    public List<Post> getPosts() {
        return posts;
    }

    public void setPosts(List<Post> posts) {
        this.posts = posts;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
