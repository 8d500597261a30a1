/*
 * Groups an Author with their column list and count, a list of Post items and a Paging value. The
 * class only stores and returns these, with no checks or derived values.
 */
package com.cytavel.evvivio.bean.column;

import com.cytavel.evvivio.bean.Paging;
import com.cytavel.evvivio.bean.category.Collection;
import com.cytavel.evvivio.bean.post.Post;

import java.util.ArrayList;

public class AuthorWrapper {

    private Author author;

    /**
     * This is set on its own and never computed from the columns list, so it can differ from
     * columns.size().
     */
    private int columns_count;

    private ArrayList<Collection> columns;

    private ArrayList<Post> posts;

    private Paging paging;


    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public int getColumns_count() {
        return columns_count;
    }

    public void setColumns_count(int columns_count) {
        this.columns_count = columns_count;
    }

    public ArrayList<Collection> getColumns() {
        return columns;
    }

    public void setColumns(ArrayList<Collection> columns) {
        this.columns = columns;
    }

    public ArrayList<Post> getPosts() {
        return posts;
    }

    public void setPosts(ArrayList<Post> posts) {
        this.posts = posts;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }


}
