package com.cytavel.evvivio.component.views.actionBar;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.view.PagerSlidingTabStrip;

/**
 * Action bar whose middle holds one tab per page of a ViewPager: the back icon on the left, the
 * tabs in the centre and a text option on the right (R.id.action_bar_right_title), hidden until
 * setRightOptionVisibility(true).
 */
public class SlidingTabActionBar extends AbsActionBar {

    private View backIcon;

    private PagerSlidingTabStrip tabStrip;

    private TextView rightOption;

    public SlidingTabActionBar(Context context) {
        super(context);
    }

    public SlidingTabActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingTabActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_sliding_tab_action_bar;
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        backIcon = findView(R.id.action_bar_left_icon);
        tabStrip = findView(R.id.action_bar_tabs);
        rightOption = findView(R.id.action_bar_right_title);
    }

    /**
     * The back icon finishes the screen.
     */
    public void setup() {
        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setRightOption(int resId, OnClickListener listener) {
        rightOption.setText(resId);
        rightOption.setOnClickListener(listener);
    }

    public void setRightOptionVisibility(boolean visible) {
        rightOption.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Builds the tabs from the pager adapter's page titles; the adapter must be set.
     */
    public void setViewPager(ViewPager pager) {
        tabStrip.setViewPager(pager);
    }

    @Override
    public void setBackgroundAlpha(int alpha) {
        if (getBackground() != null) {
            getBackground().setAlpha(alpha);
        }
    }
}
