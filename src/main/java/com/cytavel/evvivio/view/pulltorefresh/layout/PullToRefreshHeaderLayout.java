package com.cytavel.evvivio.view.pulltorefresh.layout;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavel.evvivio.component.util.DensityUtil;

/**
 * The strip shown above (header) or below (footer) a pulled list: one line of text saying what
 * letting go does.
 */
public class PullToRefreshHeaderLayout extends FrameLayout {

    private final TextView titleView;

    public PullToRefreshHeaderLayout(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dpToPx(16.0F);
        titleView.setPadding(0, padding, 0, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTitleView() {
        return titleView;
    }
}
