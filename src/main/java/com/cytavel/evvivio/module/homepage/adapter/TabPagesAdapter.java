/*
 * Serves a fixed list of ready-made page views and their titles to a ViewPager. Pages are never
 * created or recycled, only attached to and detached from the pager, and each view is also its own
 * page key.
 */
package com.cytavel.evvivio.module.homepage.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of a tab's channel pager: each page is a list view, titled in the tab strip.
 */
public class TabPagesAdapter extends PagerAdapter {

    private final List<? extends View> pages;
    /**
     * Needs an entry for every page, matched by index, because getPageTitle reads it by page
     * position.
     */
    private final List<String> titles;

    public TabPagesAdapter(List<? extends View> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // A view can have only one parent, and addView throws when it already has one, so the page
        // is detached from any old parent first.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
