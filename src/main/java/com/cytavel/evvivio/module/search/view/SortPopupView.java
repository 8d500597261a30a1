/*
 * Sort option popup holding three SortTextView entries that act as a single-choice group. Clicking
 * an entry selects it and deselects the others, reports its index (0 none, 1 price ascending, 2
 * price descending) and then hides the popup. Clicking the surrounding container only hides it.
 * hide notifies onDismiss, while setSelected(int) syncs the choice and hides without notifying.
 */
package com.cytavel.evvivio.module.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cytavel.evvivio.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 搜索结果的排序视图
 */
public class SortPopupView extends LinearLayout implements View.OnClickListener {

    public interface OnSortSelectListener {
        /**
         * 选中某一排序项
         */
        public void onSortSelected(int index);

        /**
         * 反选择某一排序项
         */
        public void onSortDeselected(int index);

        /**
         * 点击空白区域dismiss 弹出框
         */
        public void onDismiss();
    }

    private SortTextView[] sortViews;
    /**
     * Ids in array order; an entry's array index is the index passed to the listener.
     */
    private int[] sortViewIds;
    private OnSortSelectListener listener;

    public SortPopupView(Context context) {
        super(context);
        sortViews = new SortTextView[3];
        sortViewIds = new int[]{R.id.sort_none, R.id.sort_price_ascending, R.id.sort_price_descending};
        initView();
    }

    public SortPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sortViews = new SortTextView[3];
        sortViewIds = new int[]{R.id.sort_none, R.id.sort_price_ascending, R.id.sort_price_descending};
        initView();
    }

    public SortPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sortViews = new SortTextView[3];
        sortViewIds = new int[]{R.id.sort_none, R.id.sort_price_ascending, R.id.sort_price_descending};
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.pop_window_search_sort_view, this);
        for (int i = 0; i < sortViews.length; i++) {
            sortViews[i] = (SortTextView) findViewById(sortViewIds[i]);
            sortViews[i].setOnClickListener(this);
        }
        // The first entry starts selected with its top divider hidden.
        sortViews[0].setSelected(true);
        sortViews[0].hideDivider();
        findViewById(R.id.sort_container).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // A tap on the container outside the entries dismisses without changing the choice.
        if (v.getId() == R.id.sort_container) {
            hide();
        } else {
            for (int i = 0; i < sortViews.length; i++) {
                SortTextView view = sortViews[i];

                if (view == v) {
                    // Tapping the already selected entry reports onSortDeselected but leaves it
                    // selected.
                    if (!view.isSelected()) {
                        view.setSelected(true);

                        if (listener != null) {
                            listener.onSortSelected(i);
                        }
                    } else {
                        if (listener != null) {
                            listener.onSortDeselected(i);

                        }
                    }
                } else {
                    view.setSelected(false);
                }
            }
            // Hiding after any entry tap means onDismiss always follows the select or deselect
            // callback.
            hide();
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Used to sync state from outside: no listener is called, and a position outside 0 to 2 clears
     * every entry.
     */
    public void setSelected(int position) {
        for (int i = 0; i < sortViews.length; i++) {
            SortTextView view = sortViews[i];
            if (position == i) {
                if (!view.isSelected()) {
                    view.setSelected(true);
                }
            } else {
                view.setSelected(false);
            }
        }
        // Hides directly rather than through hide, so onDismiss is not sent.
        setVisibility(GONE);
    }

    public void hide() {
        setVisibility(GONE);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    public void setOnItemSelectListener(OnSortSelectListener listener) {
        this.listener = listener;
    }

}
