/*
 * Walks the view tree under the activity's content view and gives one click listener to each
 * clickable view that has an id and no listener yet. bind only stores the activity; the walk
 * happens in setListener.
 */
package com.cytavel.evvivio.binder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gives the clickable views of a screen that have no click listener yet one listener.
 */
public class ClickBinder {

    private final Activity activity;

    private ClickBinder(Activity activity) {
        this.activity = activity;
    }

    public static ClickBinder bind(Activity activity) {
        return new ClickBinder(activity);
    }

    public void setListener(View.OnClickListener listener) {
        // Only views already in the tree at this call are reached; views added later get no
        // listener.
        bindTree(activity.findViewById(android.R.id.content), listener);
    }

    private void bindTree(View view, View.OnClickListener listener) {
        // Views without an id or with a listener already are skipped, so listeners set earlier are
        // kept.
        if (view.isClickable() && view.getId() != View.NO_ID && !view.hasOnClickListeners()) {
            view.setOnClickListener(listener);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindTree(group.getChildAt(i), listener);
            }
        }
    }
}
