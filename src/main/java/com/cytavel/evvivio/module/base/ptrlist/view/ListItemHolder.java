package com.cytavel.evvivio.module.base.ptrlist.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * View holder of a list row that shows one item of type T.
 */
public abstract class ListItemHolder<T> extends RecyclerView.ViewHolder {

    public ListItemHolder(View itemView) {
        super(itemView);
    }

    public <V extends View> V findView(int id) {
        return (V) itemView.findViewById(id);
    }

    public abstract void bind(int position, T item);
}
