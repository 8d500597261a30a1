/*
 * Builds the tab in code as a 14sp title next to a 10sp red count. The strip sets the title, feeds
 * counts through setCount and marks the chosen tab with setSelected, which also recolours the
 * title.
 */
package com.cytavel.evvivio.module.notification.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tab of the notification strip: its title and, beside it, the count of unread items (hidden
 * at zero).
 */
public class NotificationTabView extends LinearLayout {

    private final TextView titleView;
    private final TextView countView;

    public NotificationTabView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(titleView);
        countView = new TextView(context);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        countView.setTextColor(Color.RED);
        countView.setVisibility(View.GONE);
        addView(countView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public View getTitleView() {
        return titleView;
    }

    public void setCount(int count) {
        countView.setText(String.valueOf(count));
        // The text is always updated, but only a positive count shows; 0 or a negative number
        // hides the badge.
        countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        // Calling super keeps the view's selected state and drawable state in step, and the title
        // colour follows it.
        super.setSelected(selected);
        titleView.setTextColor(selected ? Color.RED : Color.DKGRAY);
    }
}
