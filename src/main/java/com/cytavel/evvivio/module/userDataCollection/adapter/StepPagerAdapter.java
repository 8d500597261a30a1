/*
 * Hands prebuilt page views to a ViewPager. A page is added to the container when the pager asks
 * for it and removed when the pager releases it, and the view itself serves as the key object. The
 * context argument is accepted but not kept.
 */
package com.cytavel.evvivio.module.userDataCollection.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the onboarding pager; each page is one of the given views, kept for the pager's life.
 */
public class StepPagerAdapter extends PagerAdapter {

    private List<View> pages;

    public StepPagerAdapter(Context context, List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // The view must not already have a parent; that holds because destroyItem removes it from
        // the container first.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
