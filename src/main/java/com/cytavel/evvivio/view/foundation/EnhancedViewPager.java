/*
 * A ViewPager whose swiping can be switched off, and which claims the touch stream from its parent
 * once it handles it. While paging is enabled, each intercepted or handled event first re-allows
 * the parent to intercept and then blocks the parent only if the pager consumed the event. While
 * paging is disabled, both touch methods return false, so touches pass through. The nested adapter
 * keeps page widths by position and falls back to the default width for any position without a
 * stored value.
 */
package com.cytavel.evvivio.view.foundation;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

public class EnhancedViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public EnhancedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This stays false while paging is disabled, so the pager neither intercepts nor consumes
        // touches.
        boolean handled = false;
        if (pagingEnabled) {
            handled = super.onInterceptTouchEvent(ev);
            // Resetting first means a parent that an earlier event blocked can intercept again
            // once the pager stops handling touches.
            getParent().requestDisallowInterceptTouchEvent(false);
            if (handled) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        if (pagingEnabled) {
            handled = super.onTouchEvent(ev);
            getParent().requestDisallowInterceptTouchEvent(false);
            if (handled) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return handled;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public interface PageWidthListener {
    }

    public static abstract class WidthAwarePagerAdapter extends PagerAdapter {
        /**
         * Keyed by page position, and only the positions stored here override the width.
         */
        private SparseArray<Float> pageWidths = new SparseArray<>();
        private PageWidthListener listener;
        private ViewPager viewPager;

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An object counts as a page only when it is that same view.
            return view == object;
        }

        public void setListener(PageWidthListener listener) {
            this.listener = listener;
        }

        @Override
        public float getPageWidth(int position) {
            // For position 3 with no stored entry, the superclass default width is returned.
            return pageWidths.get(position, super.getPageWidth(position));
        }

        public void setViewPager(ViewPager viewPager) {
            this.viewPager = viewPager;
        }
    }
}
