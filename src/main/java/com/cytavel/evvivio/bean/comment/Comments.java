/*
 * Holds one page of Comment objects with its Paging; both start null and each setter replaces the
 * whole value, so adding a page means building a new list.
 */
package com.cytavel.evvivio.bean.comment;

import com.cytavel.evvivio.bean.Comment;
import com.cytavel.evvivio.bean.Paging;

import java.util.List;

/**
 * A page of comments on a post or an item.
 */
public class Comments {
    private List<Comment> comments;
    private Paging paging;

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
