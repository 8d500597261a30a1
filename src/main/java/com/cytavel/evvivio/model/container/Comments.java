/*
 * Holds a list of comments as given, with no copy; getComments returns null until setComments
 * runs.
 */
package com.cytavel.evvivio.model.container;

import com.cytavel.evvivio.model.Comment;

import java.util.List;

public class Comments {
    private List<Comment> comments;

    public Comments() {
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }
}
