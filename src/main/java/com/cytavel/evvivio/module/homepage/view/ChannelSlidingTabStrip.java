/*
 * Tunes the tab strip so each tab is a TabTextView. The selected tab shows bold text in the
 * selected color, and the others show normal weight in the default color. The indicator spans the
 * tab's text rather than the whole tab, extended by indicatorPadding on each side.
 */
package com.cytavel.evvivio.module.homepage.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.view.PagerSlidingTabStrip;

public class ChannelSlidingTabStrip extends PagerSlidingTabStrip {

    /**
     * Pixels added beyond the text on each side of the indicator.
     */
    private float indicatorPadding = 6;

    public ChannelSlidingTabStrip(Context context) {
        super(context);
        initStyle();
    }

    public ChannelSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public ChannelSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStyle();
    }

    private void initStyle() {
        setTabTextSelectedColor(getResources().getColor(R.color.accent));
    }

    @Override
    protected void addTextTab(int position, String title) {
        TabTextView textView = new TabTextView(getContext());
        textView.setText(title);
        super.addTab(position, textView);
    }

    @Override
    protected void updateTabStyle(View tabView, int index, int selectedIndex) {
        // The cast holds because addTextTab creates every tab as a TabTextView.
        TabTextView textView = (TabTextView) tabView;
        if (index == selectedIndex) {
            textView.setTextColor(getResources().getColor(R.color.new_channel_bar_text_color_selected));
            textView.getTextView().setTypeface(null, Typeface.BOLD);
        } else {
            textView.setTextColor(getResources().getColor(R.color.new_channel_bar_text_color_default));
            textView.getTextView().setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    protected float getIndicatorLeft(View selectedTabContainer) {
        // Example: a tab with left 100, width 120 and text width 80 gives (120 - 80) / 2 = 20, so
        // left = 20 + 100 - 6 = 114; getIndicatorRight gives 220 - 20 + 6 = 206. The halving is
        // integer division, so a gap of 39 becomes 19.
        return ((selectedTabContainer.getWidth() - ((TabTextView) selectedTabContainer).getTextView().getWidth()) / 2) + selectedTabContainer.getLeft() - indicatorPadding;
    }

    @Override
    protected float getIndicatorRight(View selectedTabContainer) {
        float i = (selectedTabContainer.getWidth() - ((TabTextView) selectedTabContainer).getTextView().getWidth()) / 2;
        return selectedTabContainer.getRight() - i + indicatorPadding;
    }

}
