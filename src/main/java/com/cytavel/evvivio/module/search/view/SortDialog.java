/*
 * Builds a fresh PopupMenu on each show, with one checkable entry per title. The entry at
 * selectedIndex is checked, and a tap reports the entry's index to the listener. newInstance and
 * create do the same thing.
 */
package com.cytavel.evvivio.module.search.view;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.cytavel.evvivio.R;

/**
 * The sort orders (R.array.sort_option_titles, in the order of R.array.sort_options) in a menu at
 * the sort button; the picked one's index goes to the listener.
 */
public class SortDialog {

    private final Activity activity;
    private final OnSortSelectListener listener;
    /**
     * The entry to check; a value outside 0 to titles.length-1 leaves every entry unchecked.
     */
    private final int selectedIndex;

    private SortDialog(Activity activity, OnSortSelectListener listener, int selectedIndex) {
        this.activity = activity;
        this.listener = listener;
        this.selectedIndex = selectedIndex;
    }

    public static SortDialog newInstance(Activity activity, OnSortSelectListener listener, int selectedIndex) {
        return new SortDialog(activity, listener, selectedIndex);
    }

    public static SortDialog create(Activity activity, OnSortSelectListener listener, int selectedIndex) {
        return new SortDialog(activity, listener, selectedIndex);
    }

    public void show(View anchor) {
        PopupMenu menu = new PopupMenu(activity, anchor);
        String[] titles = activity.getResources().getStringArray(R.array.sort_option_titles);
        for (int i = 0; i < titles.length; i++) {
            // Item id and order are both i, so the id from a click is the title's index. For
            // example, tapping the third title reports 2.
            menu.getMenu().add(0, i, i, titles[i]).setCheckable(true).setChecked(i == selectedIndex);
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                listener.onSortSelected(item.getItemId());
                // True marks the click as handled.
                return true;
            }
        });
        menu.show();
    }

    public interface OnSortSelectListener {
        void onSortSelected(int index);
    }
}
