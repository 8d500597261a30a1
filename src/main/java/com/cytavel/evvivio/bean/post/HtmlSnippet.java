/*
 * A post snippet holding one html string. getType returns HTML_TYPE whatever the html holds.
 */
package com.cytavel.evvivio.bean.post;

/**
 * A piece of html of a post.
 */
public class HtmlSnippet implements Snippet {
    private String html;

    public HtmlSnippet() {
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    @Override
    public String getType() {
        return HTML_TYPE;
    }
}
