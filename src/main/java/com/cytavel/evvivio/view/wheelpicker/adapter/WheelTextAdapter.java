/*
 * Builds each wheel item by inflating itemResource, or reusing a cached view, and writing
 * getItemText(index) into a TextView. Subclasses supply the item count and the texts, and
 * WheelView calls getItemView once per index.
 */
package com.cytavel.evvivio.view.wheelpicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Items of a WheelView made from a layout, with getItemText put into its text view.
 */
public abstract class WheelTextAdapter {

    protected final Context context;
    private final int itemResource;
    private int itemTextResource;

    protected WheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public View getItemView(int index, View cachedView, ViewGroup parent) {
        View view = cachedView != null ? cachedView : LayoutInflater.from(context).inflate(itemResource, parent, false);
        // A text resource of 0 means the item's root view itself is the TextView; otherwise the
        // view with that id is looked up. The cast fails if the view found is not a TextView.
        TextView text = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        text.setText(getItemText(index));
        return view;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);
}
