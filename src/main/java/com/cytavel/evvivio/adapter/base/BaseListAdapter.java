/*
 * A generic base adapter holding the row data for a ListView; the count, items and ids come from
 * the list, and subclasses supply getView.
 */
package com.cytavel.evvivio.adapter.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over a list; subclasses make the rows.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private List<T> data;

    public BaseListAdapter(List<T> data) {
        // A null list is replaced by an empty one here and in setData, so getCount never sees null
        // and an empty list shows no rows.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public T getDataItem(int position) {
        return data.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
