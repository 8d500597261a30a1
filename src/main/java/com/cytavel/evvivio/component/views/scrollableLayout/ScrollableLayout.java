/*
 * Scrolls its own contents by up to the first child's height, so the header slides away before the
 * last child takes over scrolling. A drag past the touch slop towards an edge the layout can still
 * reach is intercepted; onTouchEvent then follows the finger and flings on release. computeScroll
 * runs the fling and, once the header is fully hidden, stops it and passes the remaining velocity
 * and an estimated duration to the fling-over callback. scrollTo clamps every position.
 */
package com.cytavel.evvivio.component.views.scrollableLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * A vertical layout whose first child (the header) scrolls away before its last child, which
 * fills the layout's height, scrolls its own content.
 */
public class ScrollableLayout extends LinearLayout {

    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private VelocityTracker velocityTracker;
    private float lastY;
    private boolean dragging;

    private ScrollableLayoutChild canScrollVerticallyDelegate;
    private ScrollableLayoutCallback onFlingOverListener;
    private OnScrollChangedListener onScrollChangedListener;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setCanScrollVerticallyDelegate(ScrollableLayoutChild delegate) {
        canScrollVerticallyDelegate = delegate;
    }

    public void setOnFlingOverListener(ScrollableLayoutCallback listener) {
        onFlingOverListener = listener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View content = getChildAt(getChildCount() - 1);
        // The content is given the layout's own height, and the layout is measured again with that
        // height fixed, so the content fills the whole view once the header is gone.
        if (content != null && content.getMeasuredHeight() != getMeasuredHeight()) {
            content.getLayoutParams().height = getMeasuredHeight();
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    /** How far the header can scroll away. */
    public int getMaxScrollY() {
        // With a single child there is no header, so nothing scrolls; a 300px first child allows
        // offsets from 0 to 300.
        return getChildCount() > 1 ? getChildAt(0).getHeight() : 0;
    }

    private boolean contentCanScrollUp() {
        // Without a delegate, the content is treated as already at its top.
        return canScrollVerticallyDelegate != null && canScrollVerticallyDelegate.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragging = false;
                // A new touch stops any running fling, so the header stays where the finger caught
                // it.
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getY();
                // A positive dy means the finger moved up. An upward drag is taken while the
                // header is not fully hidden. A downward drag is taken only while the header is
                // partly hidden and the content is at its top, so the content scrolls back first.
                if (Math.abs(dy) > touchSlop
                        && ((dy > 0 && getScrollY() < getMaxScrollY()) || (dy < 0 && getScrollY() > 0 && !contentCanScrollUp()))) {
                    dragging = true;
                    // lastY restarts here so that the slop distance is not applied as one jump.
                    lastY = event.getY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves follow the finger one to one, and scrollTo keeps the result within 0 to
                // getMaxScrollY().
                scrollBy(0, (int) (lastY - event.getY()));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // The sign is flipped so that a finger moving up gives a positive velocity, which
                // matches the scroll direction.
                int velocityY = -(int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                if (Math.abs(velocityY) > minFlingVelocity) {
                    // The fling's upper bound is left open; the header limit is applied in
                    // computeScroll and scrollTo.
                    scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, Integer.MAX_VALUE);
                    postInvalidateOnAnimation();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // The hand-off happens only when a listener is set; without one, the fling simply
            // stops at the maximum.
            if (y >= getMaxScrollY() && !scroller.isFinished() && onFlingOverListener != null) {
                // The header is gone: the rest of the fling goes to the content.
                int velocity = (int) scroller.getCurrVelocity();
                // The duration is the remaining distance over the current speed: 600px left at
                // 2000px/s gives 300ms. Math.max(velocity, 1) prevents division by zero.
                long duration = scroller.getFinalY() > y ? (scroller.getFinalY() - y) * 1000L / Math.max(velocity, 1) : 0;
                scroller.forceFinished(true);
                scrollTo(0, getMaxScrollY());
                onFlingOverListener.onFlingOver(velocity, duration);
                return;
            }
            scrollTo(0, y);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, getMaxScrollY())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            // For example, the listener gets (150, 120, 300) when a 300px header moves from 120 to
            // 150 pixels hidden.
            onScrollChangedListener.onScrollChanged(t, oldt, getMaxScrollY());
        }
    }
}
