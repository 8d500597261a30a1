/*
 * Reuses the all-columns list with its paging and changes only where each page comes from: the
 * column service's followed-columns request, made with the same paging parameters.
 */
package com.cytavel.evvivio.module.category.view;

import android.content.Context;

import com.cytavel.evvivio.bean.column.Columns;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import java.util.Map;

import rx.Observable;

/**
 * The columns the user follows.
 */
public class MyFollowColumnView extends AllColumnsView {

    public MyFollowColumnView(Context context) {
        super(context);
    }

    @Override
    protected Observable<BaseResult<Columns>> requestPage(Map<String, String> params) {
        return ApiService.getColumnService(getContext()).getFollowedColumns(params);
    }
}
