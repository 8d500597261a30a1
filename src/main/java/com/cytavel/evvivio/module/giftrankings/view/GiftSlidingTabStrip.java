/*
 * Builds tabs from RankingTabView, each with a dot that callers toggle by tab title through a
 * title-to-view map. The map is filled as text tabs are added and emptied with removeAllTabs. The
 * selected tab gets the selected color and a bold face, and the others get the default color and a
 * normal face. The indicator spans the tab's text width plus tabPadding on each side, not the
 * whole tab.
 */
package com.cytavel.evvivio.module.giftrankings.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.view.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.Map;

public class GiftSlidingTabStrip extends PagerSlidingTabStrip {

    private Map<String, View> tabViews = new HashMap<>();
    /**
     * Pixels, added directly to the indicator's view coordinates.
     */
    private float tabPadding = 4.0F;

    public GiftSlidingTabStrip(Context context) {
        super(context);
    }

    public GiftSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void addTextTab(int position, String title) {
        RankingTabView tab = new RankingTabView(getContext());
        tab.setText(title);
        // A repeated title replaces the earlier entry, so only the last tab with that title can
        // have its dot toggled.
        tabViews.put(title, tab);
        super.addTab(position, tab);
    }

    @Override
    public void removeAllTabs() {
        // Cleared together with the tabs, so titles no longer map to removed views.
        tabViews.clear();
        super.removeAllTabs();
    }

    public void setTabDotVisible(String title, boolean visible) {
        // An unknown title is ignored.
        if (tabViews.containsKey(title)) {
            ((RankingTabView) tabViews.get(title)).setDotVisible(visible);
        }
    }

    @Override
    protected void updateTabStyle(View tab, int position, int currentPosition) {
        // Tabs that are not RankingTabView keep their style.
        if (tab instanceof RankingTabView) {
            RankingTabView rankingTabView = (RankingTabView) tab;
            if (position == currentPosition) {
                rankingTabView.setTextColor(getResources().getColor(R.color.new_channel_bar_text_color_selected));
                rankingTabView.getTextView().setTypeface(null, Typeface.BOLD);
            } else {
                rankingTabView.setTextColor(getResources().getColor(R.color.new_channel_bar_text_color_default));
                rankingTabView.getTextView().setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    @Override
    protected float getIndicatorLeft(View tab) {
        // Centers the text: for a tab 100 wide with text 60 wide, offsetX is 20, so the left edge
        // is tab.left + 20 - 4. The difference is halved in integer arithmetic before the cast,
        // and any tab that is not a RankingTabView throws ClassCastException.
        float offsetX = (float) ((tab.getWidth() - ((RankingTabView) tab).getTextView().getWidth()) / 2);
        return ((float) tab.getLeft()) + offsetX - tabPadding;
    }

    @Override
    protected float getIndicatorRight(View tab) {
        float offsetX = (float) ((tab.getWidth() - ((RankingTabView) tab).getTextView().getWidth()) / 2);
        // Mirrors the left edge: the tab's right edge minus the same offset, plus the padding.
        return ((float) tab.getRight()) - offsetX + tabPadding;
    }
}
