/*
 * Builds one equal-width text tab per channel and reports taps by index. It also lets callers mark
 * tabs selected and retitle them, for example with the chosen value.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.bean.search.SearchChannels;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

/**
 * The gift finder's filter tabs, one per kind of filter (category, price, ...); a tab shows the
 * filter's name, or the value picked for it.
 */
public class GiftSelectionView extends LinearLayout {

    private OnItemClickListener listener;

    public GiftSelectionView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public GiftSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces all tabs. Tab i stands for channels.get(i), so every later index passed in refers
     * to this list.
     */
    public void setData(List<SearchChannels> channels) {
        removeAllViews();
        for (int i = 0; i < channels.size(); i++) {
            // Copied into a final local so each tab's listener keeps its own index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(channels.get(i).getName());
            tab.setGravity(Gravity.CENTER);
            // Padding is in raw pixels, 24 above and below, not density-scaled.
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    if (listener != null) {
                        listener.onTabClick(index);
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally; four channels each get a quarter.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void selectTab(int index) {
        getChildAt(index).setSelected(true);
    }

    public void unselectTab(int index) {
        // An index past the last tab is ignored.
        if (index < getChildCount()) {
            getChildAt(index).setSelected(false);
        }
    }

    /**
     * The cast holds for every tab built by setData, since each is a TextView.
     */
    public void setTabTitle(int index, String title) {
        ((TextView) getChildAt(index)).setText(title);
    }

    public interface OnItemClickListener {
        void onTabClick(int index);
    }
}
