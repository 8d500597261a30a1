/*
 * A post snippet holding one title string. getType returns CHAPTER_TYPE whether or not the title
 * is set.
 */
package com.cytavel.evvivio.bean.post;

/**
 * A chapter title of a post.
 */
public class ChapterSnippet implements Snippet {
    private String title;

    public ChapterSnippet() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getType() {
        return CHAPTER_TYPE;
    }
}
