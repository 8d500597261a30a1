/*
 * Builds its tabs in setViewPager, so setTabViewIds and setDistributeEvenly must be called first,
 * and the pager must already have its adapter. A page-change listener passes each scroll position
 * and offset to the inner strip, which redraws the indicator between the current tab and the next
 * one. Tab taps go back to the pager through setCurrentItem, and onPageSelected moves the selected
 * state.
 */
package com.cytavel.evvivio.component.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs for a ViewPager, one per page title, with a line under the selected tab. Each tab is
 * inflated from the layout given to setTabViewIds and shows the title in its text view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the scroll view's width when the tabs are narrower, which the
        // equal weights of setDistributeEvenly need to fill the row.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setTabViewIds(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * Only the first colour is used; calling with no colours throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.indicatorPaint.setColor(colors[0]);
        tabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Colours every tab's title from the colour (or colour list) resource, with the given alpha.
     */
    public void updateTabTextColors(int colorResId, int alpha) {
        // Each tab must contain the text view id given to setTabViewIds; withAlpha replaces the
        // alpha of every state's colour, so 128 gives half-transparent titles.
        ColorStateList colors = getResources().getColorStateList(colorResId);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView title = (TextView) tabStrip.getChildAt(i).findViewById(tabViewTextViewId);
            title.setTextColor(colors.withAlpha(alpha));
        }
    }

    public void setViewPager(ViewPager viewPager) {
        // Cleared first so a second call rebuilds the tabs instead of appending to the old ones.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabStrip.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Offset 0 snaps the indicator fully under the selected tab.
                tabStrip.onPageScrolled(position, 0);
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    tabStrip.getChildAt(i).setSelected(i == position);
                }
            }
        });
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            ((TextView) tab.findViewById(tabViewTextViewId)).setText(adapter.getPageTitle(i));
            if (distributeEvenly) {
                // Inflating with tabStrip as parent gives LinearLayout params; width 0 with weight
                // 1 splits the strip's width equally among the tabs.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
                params.width = 0;
                params.weight = 1;
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlidingTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            tab.setSelected(i == viewPager.getCurrentItem());
            tabStrip.addView(tab);
        }
        // Places the indicator under the current page before any scrolling happens.
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0);
    }

    private static class TabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw unless this is cleared, and the indicator is drawn there.
            setWillNotDraw(false);
            // Two dp in pixels, truncated: density 2.75 gives 5.
            indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        }

        void onPageScrolled(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (getChildCount() == 0) {
                return;
            }
            View selected = getChildAt(selectedPosition);
            float left = selected.getLeft();
            float right = selected.getRight();
            // Between pages the bar slides toward the next tab: at offset 0.25, from a tab
            // spanning 100..200 to one spanning 200..320, it spans 125..230. The last tab has no
            // next one, so there it stays put.
            if (selectionOffset > 0 && selectedPosition < getChildCount() - 1) {
                View next = getChildAt(selectedPosition + 1);
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
