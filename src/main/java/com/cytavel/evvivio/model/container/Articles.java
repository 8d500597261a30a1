/*
 * Holds a list of articles as given, with no copy; getArticles returns null until setArticles
 * runs.
 */
package com.cytavel.evvivio.model.container;

import com.cytavel.evvivio.model.Article;

import java.util.List;

public class Articles {
    private List<Article> articles;

    public Articles() {
    }

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }
}
