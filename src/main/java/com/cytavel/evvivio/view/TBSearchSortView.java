/*
 * Builds one equal-width tab for each entry of two parallel string arrays: the titles become the
 * tab text and the sort keys are stored as each tab's tag. One tab is selected at a time, the
 * first at start. A tap on an unselected tab moves the selection there and passes that tab's key
 * to the listener.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * The sort tabs above the Taobao results (R.array.taobao_sort_titles, sending
 * R.array.taobao_sort_options); the tapped one is selected and its sort goes to the listener.
 */
public class TBSearchSortView extends LinearLayout implements View.OnClickListener {

    private OnSortClickListener listener;

    public TBSearchSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String[] titles = getResources().getStringArray(R.array.taobao_sort_titles);
        String[] sorts = getResources().getStringArray(R.array.taobao_sort_options);
        // Loops over the titles, so the sort array must be at least as long; tab i sends sorts[i].
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(titles[i]);
            tab.setTag(sorts[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setSelected(i == 0);
            tab.setOnClickListener(this);
            // Width 0 with weight 1 splits the row evenly, so four tabs each get a quarter.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setOnClickSortListener(OnSortClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // A tap on the tab already selected does nothing, so the listener never gets the same sort
        // twice in a row.
        if (v.isSelected()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i) == v);
        }
        if (listener != null) {
            listener.onSortClick((String) v.getTag());
        }
    }

    public interface OnSortClickListener {
        void onSortClick(String sort);
    }
}
