package com.cytavel.evvivio.module.ptr.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of a pull-to-refresh list: fixed header rows first, then the data items,
 * then fixed footer rows. Each fixed row is one view holder registered under its own view type.
 * Data positions (getItem, onBindItemViewHolder, getItemType) count from the first data item;
 * adapter positions (getItemViewType, removeAt) count the headers too.
 */
public abstract class PtrAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<T> items = new ArrayList<T>();
    private final List<FixedView> headers = new ArrayList<FixedView>();
    private final List<FixedView> footers = new ArrayList<FixedView>();

    public PtrAdapter(Context context) {
        this.context = context;
        setHasStableIds(true);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Creates the holder of a data row.
     */
    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * Binds the data row at data position position.
     */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * View type of the data row at data position position.
     */
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return headers.size() + items.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return headers.get(position).viewType;
        }
        int dataPosition = position - headers.size();
        if (dataPosition < items.size()) {
            return getItemType(dataPosition);
        }
        return footers.get(dataPosition - items.size()).viewType;
    }

    /**
     * A fixed row keeps one id, so a refresh rebinds the rows without taking the fixed ones off
     * the window (a header's running animation goes on); a data row's id follows its item, so a
     * removal does not hand the removed row's id to the row that moves into its place.
     */
    @Override
    public long getItemId(int position) {
        int dataPosition = position - headers.size();
        return dataPosition >= 0 && dataPosition < items.size() ? System.identityHashCode(items.get(dataPosition)) : Integer.MIN_VALUE + getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FixedView fixed = findFixed(headers, viewType);
        if (fixed == null) {
            fixed = findFixed(footers, viewType);
        }
        if (fixed != null) {
            return fixed.holder;
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int dataPosition = position - headers.size();
        if (dataPosition >= 0 && dataPosition < items.size()) {
            onBindItemViewHolder(holder, dataPosition);
        }
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * The adapter's own data list; changes made to it show after a notify call.
     */
    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    public void addItems(List<T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    public int getDataCount() {
        return items.size();
    }

    public int indexOf(T item) {
        return items.indexOf(item);
    }

    /**
     * Removes the data row at adapter position position (headers included in the count).
     */
    public void removeAt(int position) {
        items.remove(position - headers.size());
        notifyItemRemoved(position);
    }

    /**
     * Redraws the data row at data position position.
     */
    public void refreshItem(int position) {
        notifyItemChanged(headers.size() + position);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    /**
     * Adds a fixed row above the data under viewType; a row already under that type is replaced.
     */
    public void addHeader(int viewType, RecyclerView.ViewHolder holder) {
        putFixed(headers, viewType, holder);
        notifyDataSetChanged();
    }

    /**
     * Removes the fixed row (header or footer) under viewType, if any.
     */
    public void removeViewType(int viewType) {
        FixedView fixed = findFixed(headers, viewType);
        if (fixed != null) {
            headers.remove(fixed);
        } else {
            fixed = findFixed(footers, viewType);
            if (fixed != null) {
                footers.remove(fixed);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds a fixed row below the data under viewType; a row already under that type is replaced.
     */
    public void addFooter(int viewType, RecyclerView.ViewHolder holder) {
        putFixed(footers, viewType, holder);
        notifyDataSetChanged();
    }

    public void removeFooter(int viewType) {
        FixedView fixed = findFixed(footers, viewType);
        if (fixed != null) {
            footers.remove(fixed);
            notifyDataSetChanged();
        }
    }

    private static void putFixed(List<FixedView> list, int viewType, RecyclerView.ViewHolder holder) {
        FixedView fixed = findFixed(list, viewType);
        if (fixed != null) {
            fixed.holder = holder;
        } else {
            list.add(new FixedView(viewType, holder));
        }
    }

    private static FixedView findFixed(List<FixedView> list, int viewType) {
        for (FixedView fixed : list) {
            if (fixed.viewType == viewType) {
                return fixed;
            }
        }
        return null;
    }

    private static class FixedView {
        final int viewType;
        RecyclerView.ViewHolder holder;

        FixedView(int viewType, RecyclerView.ViewHolder holder) {
            this.viewType = viewType;
            this.holder = holder;
        }
    }
}
