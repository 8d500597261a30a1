/*
 * Pairs one page of topics with the paging block of the same response; the topics sit in a field
 * named collections, not topics, and the getter follows that name.
 */
package com.cytavel.evvivio.bean;

import java.util.List;

public class TopicArticles {
    private List<TopicArticle> collections;
    private Paging paging;

    public TopicArticles() {
    }

    public List<TopicArticle> getCollections() {
        return collections;
    }

    public void setCollections(List<TopicArticle> collections) {
        this.collections = collections;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
