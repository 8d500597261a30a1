package com.cytavel.evvivio.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A banner pager that can turn its pages by itself: while auto loop is on and started, it moves
 * to the next page every few seconds and from the last page back to the first.
 */
public class LoopViewPager extends ViewPager {

    private static final long LOOP_INTERVAL = 4000L;

    private boolean autoLoop;
    private boolean looping;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (!looping) {
                return;
            }
            int count = getAdapter() != null ? getAdapter().getCount() : 0;
            if (count > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next < count ? next : 0, next < count);
            }
            postDelayed(this, LOOP_INTERVAL);
        }
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoLoop(boolean autoLoop) {
        this.autoLoop = autoLoop;
        if (!autoLoop) {
            stopAutoLoop();
        }
    }

    /**
     * Starts turning pages if auto loop is on; a running loop starts over.
     */
    public void startAutoLoop() {
        removeCallbacks(nextPage);
        looping = autoLoop;
        if (looping) {
            postDelayed(nextPage, LOOP_INTERVAL);
        }
    }

    public void stopAutoLoop() {
        looping = false;
        removeCallbacks(nextPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
