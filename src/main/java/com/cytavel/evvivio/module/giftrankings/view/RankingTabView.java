package com.cytavel.evvivio.module.giftrankings.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;

import com.cytavel.evvivio.view.PagerSlidingTabStrip;

/**
 * A rankings tab: its title, and a small red dot at the top right while the ranking has an update
 * the user has not seen.
 */
public class RankingTabView extends PagerSlidingTabStrip.TabTextView {

    private final View dotView;

    public RankingTabView(Context context) {
        super(context);
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF2D47);
        dotView = new View(context);
        dotView.setBackgroundDrawable(dot);
        dotView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
        params.topMargin = size;
        addView(dotView, params);
    }

    public void setDotVisible(boolean visible) {
        dotView.setVisibility(visible ? VISIBLE : GONE);
    }
}
