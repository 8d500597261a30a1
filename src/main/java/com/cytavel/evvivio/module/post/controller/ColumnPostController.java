package com.cytavel.evvivio.module.post.controller;

import com.cytavel.evvivio.bean.column.BasePostInfo;

import java.util.List;

/**
 * The posts of the column page the reader opened a post from (provider type
 * "param_post_list_type_column").
 */
public class ColumnPostController extends PostListController {

    private static final ColumnPostController instance = new ColumnPostController();

    private ColumnPostController() {
    }

    public static ColumnPostController getInstance() {
        return instance;
    }

    public void setCurrentListWithPosition(List<? extends BasePostInfo> items, int position) {
        select(items, position);
    }
}
