package com.cytavel.evvivio.component.adapter.listener;

import android.view.View;

/**
 * Told when a list item is tapped: the item's view, its adapter position and its data.
 */
public interface ItemClickListener<T> {

    void onItemClick(View view, int position, T item);
}
