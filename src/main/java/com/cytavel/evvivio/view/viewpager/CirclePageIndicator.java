package com.cytavel.evvivio.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.cytavel.evvivio.view.PageIndicatorView;

/**
 * Page dots that follow a ViewPager: one dot per page of its adapter, the current one marked.
 */
public class CirclePageIndicator extends PageIndicatorView {

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setCurrentPage(position);
        }
    };

    private ViewPager viewPager;

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds to the pager (its adapter must be set): the dots are counted from the adapter and
     * follow the pager's page from now on. Binding again moves the listener to the new pager.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(pageListener);
        setPageCount(pager.getAdapter() != null ? pager.getAdapter().getCount() : 0);
        setCurrentPage(pager.getCurrentItem());
    }
}
