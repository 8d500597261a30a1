/*
 * Keeps a vertical LinearLayout of option rows, attaches it to a given container on show and
 * detaches it on dismiss; no window is involved. setChannels rebuilds the rows from a
 * SearchChannel list and marks the selected one, and each row reports its channel to the select
 * listener. The parent check in show and dismiss makes repeated calls harmless and keeps the
 * dismiss listener from firing when nothing was shown.
 */
package com.cytavel.evvivio.module.base.popup;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.bean.search.SearchChannel;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * The values of one filter, laid over the content below the filter tabs; picking one goes to the
 * select listener. Dismissing it takes it off the content and tells the dismiss listener.
 */
public class SelectPopup {

    private final ViewGroup content;
    private final LinearLayout listView;
    private OnItemSelectListener itemSelectListener;
    private OnDismissListener dismissListener;

    public SelectPopup(Activity activity, ViewGroup content) {
        this.content = content;
        listView = new LinearLayout(activity);
        listView.setOrientation(LinearLayout.VERTICAL);
        // Opaque white, so the views underneath do not show through the rows.
        listView.setBackgroundColor(0xffffffff);
    }

    public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setChannels(List<SearchChannel> channels) {
        // Old rows are removed first, so a second call replaces the options instead of appending
        // to them.
        listView.removeAllViews();
        for (final SearchChannel channel : channels) {
            TextView option = new TextView(listView.getContext());
            option.setText(channel.getName());
            // Padding is in raw pixels, not dp.
            option.setPadding(24, 24, 24, 24);
            // The selected state comes from channel.isSelect(). A tap changes neither that state
            // nor the popup's visibility; both are left to the listener.
            option.setSelected(channel.isSelect());
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    if (itemSelectListener != null) {
                        itemSelectListener.onChannelSelect(channel);
                    }
                }
            });
            listView.addView(option);
        }
    }

    public void show() {
        if (listView.getParent() == null) {
            // Full width, and only as tall as its rows.
            content.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void dismiss() {
        if (listView.getParent() != null) {
            content.removeView(listView);
            if (dismissListener != null) {
                dismissListener.onPopupDismiss();
            }
        }
    }

    public interface OnItemSelectListener {
        void onChannelSelect(SearchChannel channel);
    }

    public interface OnDismissListener {
        void onPopupDismiss();
    }
}
