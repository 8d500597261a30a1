package com.cytavel.evvivio.module.post.controller;

import com.cytavel.evvivio.bean.column.BasePostInfo;

import java.util.List;

/**
 * The posts of a plain list the reader opened a post from (provider type
 * "param_post_list_type_simple"), such as the articles found by a search. The list hands over its
 * items and the tapped position; it is not asked for more at the end.
 */
public class SimplePostController extends PostListController {

    private static final SimplePostController instance = new SimplePostController();

    private SimplePostController() {
    }

    public static SimplePostController getInstance() {
        return instance;
    }

    public void setCurrentListWithPosition(List<? extends BasePostInfo> items, int position) {
        select(items, position);
    }
}
