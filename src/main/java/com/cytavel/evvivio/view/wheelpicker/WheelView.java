/*
 * Shows one child view per adapter item in a vertical column and keeps the index of the current
 * one. setViewAdapter rebuilds the children and wires each click to setCurrentItem. setCurrentItem
 * marks the matching child selected, then notifies the changing listeners only when the index
 * actually changed.
 */
package com.cytavel.evvivio.view.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cytavel.evvivio.view.wheelpicker.adapter.WheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of items of which one is current; tapping an item makes it current and tells the
 * changing listeners.
 */
public class WheelView extends LinearLayout {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private WheelTextAdapter viewAdapter;
    private int currentItem;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setViewAdapter(WheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Resets to item 0 without marking any child selected or telling listeners; call
        // setCurrentItem afterwards to show a selection.
        currentItem = 0;
        removeAllViews();
        for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
            final int index = i;
            View item = viewAdapter.getItemView(i, null, this);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            addView(item);
        }
    }

    public WheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int old = currentItem;
        currentItem = index;
        for (int i = 0; i < getChildCount(); i++) {
            // An index outside 0..childCount-1 leaves every child unselected, yet it is still
            // stored and reported to the listeners.
            getChildAt(i).setSelected(i == index);
        }
        if (old != index) {
            // Iterates a copy, so a listener may add listeners during its callback without a
            // ConcurrentModificationException.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onWheelChanged(this, old, index);
            }
        }
    }
}
