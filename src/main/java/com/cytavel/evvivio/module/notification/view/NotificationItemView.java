/*
 * Builds the row in code as three stacked text views. A list binds it with setContent, clears it
 * with reset before reuse, and gives every row one listener through setDeleteClickListener.
 */
package com.cytavel.evvivio.module.notification.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.bean.notification.SystemNotification;

/**
 * A row of the system notification list: title, content and a delete button whose tag is the
 * notification, so one listener serves every row.
 */
public class NotificationItemView extends LinearLayout {

    private final TextView titleView;
    private final TextView contentView;
    private final TextView deleteView;

    public NotificationItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The row fills the list's width, and its height follows the three texts.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        addView(titleView);
        contentView = new TextView(context);
        addView(contentView);
        deleteView = new TextView(context);
        deleteView.setText("删除");
        addView(deleteView);
    }

    /**
     * Clearing the tag as well leaves no earlier notification on the delete button, so a click on
     * a cleared row hands the listener a null tag.
     */
    public void reset() {
        titleView.setText(null);
        contentView.setText(null);
        deleteView.setTag(null);
    }

    public void setContent(SystemNotification notification) {
        titleView.setText(notification.getTitle());
        contentView.setText(notification.getContent());
        deleteView.setTag(notification);
    }

    public void setDeleteClickListener(OnClickListener listener) {
        deleteView.setOnClickListener(listener);
    }
}
