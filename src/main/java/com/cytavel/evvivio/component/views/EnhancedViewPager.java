/*
 * ViewPager whose paging can be switched off through setPagingEnabled, and whose touch handling
 * claims gestures from the parent while it is dragging. The nested PageAdapter gives
 * views-as-pages a default isViewFromObject and reads page widths from a per-position map, with
 * storage for a listener and a ViewPager reference.
 */
package com.cytavel.evvivio.component.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

public class EnhancedViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public interface PageWidthListener {
    }

    public abstract static class PageAdapter extends PagerAdapter {
        private EnhancedViewPager.PageWidthListener listener;
        /**
         * Keyed by page position; positions without an entry use PagerAdapter's default width.
         */
        private SparseArray<Float> pageWidths = new SparseArray<>();
        private ViewPager viewPager;

        public PageAdapter() {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void setPageWidthListener(EnhancedViewPager.PageWidthListener listener) {
            this.listener = listener;
        }

        @Override
        public float getPageWidth(int position) {
            // The super value is the default passed to SparseArray.get, so a missing position
            // returns the standard width of 1.0.
            return (float) this.pageWidths.get(position, super.getPageWidth(position));
        }

        public void setViewPager(ViewPager viewPager) {
            this.viewPager = viewPager;
        }
    }

    public EnhancedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean b = false;
        // When paging is disabled this returns false without asking ViewPager, so swipes never
        // start and touches pass to child views.
        if (pagingEnabled) {
            b = super.onInterceptTouchEvent(ev);
            // The disallow flag is reset first, so the parent may intercept again unless the pager
            // has taken the gesture on this event.
            getParent().requestDisallowInterceptTouchEvent(false);
            if (b) {
                // Once the pager intercepts, the parent is kept from stealing the rest of the
                // drag, for example a vertical list around a horizontal pager.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean b = false;
        // Same gate and disallow handling as in onInterceptTouchEvent; when disabled the pager
        // consumes nothing, so touches go back up the view tree.
        if (pagingEnabled) {
            b = super.onTouchEvent(ev);
            getParent().requestDisallowInterceptTouchEvent(false);
            if (b) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return b;
    }

    /**
     * Takes effect on the next touch event; no redraw or scroll reset happens here.
     */
    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
