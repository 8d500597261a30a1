package com.cytavel.evvivio.bean;

import com.cytavel.evvivio.bean.post.Post;

import java.util.List;

/**
 * A page of a topic's posts, with the topic itself.
 */
public class TopicPosts {

    private List<Post> posts;
    private Paging paging;
    private TopicArticle collection;

    public List<Post> getPosts() {
        return posts;
    }

    public Paging getPaging() {
        return paging;
    }

    public TopicArticle getCollection() {
        return collection;
    }
}
