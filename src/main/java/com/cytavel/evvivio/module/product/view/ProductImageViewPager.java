/*
 * Shows a square image pager whose adapter ends in a placeholder page, which is never kept
 * selected. A page-change listener mirrors the pager's scroll position, offset and state into
 * fields. onTouchEvent reads those fields to damp leftward drags on the last real page and to
 * notify an OverDragLastPageListener on release. On such a release it also multiplies ViewPager's
 * private velocity fields by reflection, and restores them once scrolling is idle.
 * dispatchTouchEvent, separately, stops the parent from intercepting moves that are mostly
 * horizontal.
 */
package com.cytavel.evvivio.module.product.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cytavel.evvivio.component.views.SquareViewPager;

import java.lang.reflect.Field;

public class ProductImageViewPager extends SquareViewPager {

    /**
     * 过度滑动到最后一页时的 Listener 回调
     */
    public interface OverDragLastPageListener {
        /**
         * Called from onTouchEvent on ACTION_UP when the pager is at the second-to-last adapter
         * index and its scroll offset is at least overDragThreshold.
         */
        void onOverDragLastPage();
    }

    /**
     * Divisor for leftward drag distance on the last real page: with 2.0, a 200px finger movement
     * shows as 100px.
     */
    private float dragResistance = 2.0f; // 拖动 resisit
    /**
     * Minimum |dx/dy| for one move step to count as horizontal: 10px across and 4px down gives 2.5
     * and passes, while 10 across and 6 down gives about 1.67 and fails.
     */
    private float angleRatio = 2.0f;
    /**
     * Multiplier for both velocity fields, so a minimum of 400 becomes 8000.
     */
    private int flingScale = 20;

    /**
     * True while the ViewPager fields hold scaled values; it prevents a second scaling, which
     * would compound to 400 times.
     */
    private boolean flingScaled = false;

    /**
     * Unscaled values read just before scaling; while either is 0, restoreFlingVelocity does
     * nothing.
     */
    private int savedMinVelocity = 0;
    private int savedMaxVelocity = 0;

    /**
     * Latest values from onPageScrolled, read on ACTION_UP.
     */
    private int currentPosition = 0;
    private float positionOffset = 0;

    /**
     * Latest state from onPageScrollStateChanged; onTouchEvent restores velocities right away only
     * when this is idle.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    /**
     * Fraction of a page scrolled past the last real page that fires the listener, e.g. 150px on a
     * 1000px-wide pager.
     */
    private float overDragThreshold = 0.15f;
    private float overDragTrigger = 0.25f;

    /**
     * downX is written by both dispatchTouchEvent and onTouchEvent on down; lastX and lastY hold
     * the previous move, so the angle test uses per-step deltas.
     */
    float downX;
    float lastX;
    float lastY;

    private OverDragLastPageListener overDragListener;

    public ProductImageViewPager(Context context) {
        super(context);

        // Registered by both constructors, so the mirrored fields are always kept current.
        setupPageChangeListener();
    }

    public ProductImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupPageChangeListener();
    }

    private void setupPageChangeListener() {
        addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While dragging past the last real page, position stays at count - 2 and the
                // offset grows from 0 toward 1.
                currentPosition = position;
                ProductImageViewPager.this.positionOffset = positionOffset;
            }

            @Override
            public void onPageSelected(int position) {
                // 最后一页为假尾页，强制 scroll 到倒数第二页
                int count = getAdapter().getCount();
                // With count 5, indexes 0 to 3 are real and 4 is the placeholder, so selecting 4
                // jumps back to 3; a single page is left alone because count - 2 would be -1.
                if (count > 1
                        && getCurrentItem() > count - 2) {
                    setCurrentItem(count - 2);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Scaled velocities therefore last only until the fling or settle finishes.
                    restoreFlingVelocity();
                }
            }
        });
    }

    public void setOverDragLastPageListener(OverDragLastPageListener listener) {
        this.overDragListener = listener;
    }

    /**
     * Reads ViewPager's private int fields mMinimumVelocity and mMaximumVelocity by reflection, then multiplies both by
     * flingScale (for example 50 becomes 1000). Any failure is printed and flingScaled stays
     * false, so the next release on the last real page tries again.
     */
    private void scaleFlingVelocity() {
        try {
            Field mMinimumVelocityField = ViewPager.class.getDeclaredField("mMinimumVelocity");
            mMinimumVelocityField.setAccessible(true);
            // The current values are saved before being overwritten, so restoreFlingVelocity can
            // put them back.
            savedMinVelocity = mMinimumVelocityField.getInt(this);

            Field mMaximumVelocityField = ViewPager.class.getDeclaredField("mMaximumVelocity");
            mMaximumVelocityField.setAccessible(true);
            savedMaxVelocity = mMaximumVelocityField.getInt(this);

            mMinimumVelocityField.setInt(this, savedMinVelocity * flingScale);
            mMaximumVelocityField.setInt(this, savedMaxVelocity * flingScale);
            flingScaled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreFlingVelocity() {
        // Skipping here avoids writing zeros into the pager when nothing was ever saved.
        if (savedMaxVelocity == 0 || savedMinVelocity == 0) return;
        try {
            Field mMinimumVelocityField = ViewPager.class.getDeclaredField("mMinimumVelocity");
            mMinimumVelocityField.setAccessible(true);
            Field mMaximumVelocityField = ViewPager.class.getDeclaredField("mMaximumVelocity");
            mMaximumVelocityField.setAccessible(true);

            mMinimumVelocityField.setInt(this, savedMinVelocity);
            mMaximumVelocityField.setInt(this, savedMaxVelocity);
            flingScaled = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();

                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float evX = ev.getX();
                float evY = ev.getY();
                float deltaX = evX - lastX;
                float deltaY = evY - lastY;
                // The evX check keeps deltaX nonzero; a deltaY of 0 makes the ratio infinite,
                // which passes. For example, dx 6 and dy 2 gives 3, which meets the ratio.
                if (evX != lastX && Math.abs(deltaX / deltaY) >= angleRatio) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                lastX = evX;
                lastY = evY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lets the parent intercept again for the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Set on down and cleared on up or cancel; between gestures, non-down events return false
     * without reaching ViewPager.
     */
    boolean dragging = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || dragging) {
            // Turning the event into a cancel sends it through the cancel branch, which ends the
            // drag, and ViewPager receives a cancel.
            if (event.getY() > getHeight()) {
                // 可能传入超出 ViewPager 边界的 Y 值
                // 下面会屏蔽事件提交
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = true;

                    downX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = event.getX() - downX;
                    if (deltaX < 0 && isAtLastPage()) { // 末页阻尼拖动
                        // With downX 500 and the finger at 300, deltaX is -200 and the event is
                        // moved to x 400, so the pager sees only -100.
                        event.setLocation(downX + deltaX / dragResistance, event.getY());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    deltaX = event.getX() - downX;
                    if (deltaX < 0 && isAtLastPage()) { // 末页松手
                        // Scales only on a leftward release at the last real page, and at most
                        // once until a restore.
                        if (!flingScaled) {
                            scaleFlingVelocity();
                        }
                    }
                    // Decided from the mirrored scroll state, independent of the deltaX test
                    // above.
                    if (overDragListener != null
                            && currentPosition == getAdapter().getCount() - 2
                            && positionOffset >= overDragThreshold) {
                        overDragListener.onOverDragLastPage();
                    }
                    dragging = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    break;
            }

            boolean handled = superTouchEventSafe(event);
            // If the release started no scroll, the state stays idle and no idle callback will
            // follow, so the values are restored here.
            if (flingScaled && scrollState == ViewPager.SCROLL_STATE_IDLE) {
                restoreFlingVelocity();
            }
            return handled;
        } else {
            return false;
        }
    }

    /**
     * Exceptions from ViewPager's touch handling are printed, and the event is then reported as
     * handled (true).
     */
    public boolean superTouchEventSafe(MotionEvent event) {
        boolean result = true;
        try {
            result = super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean isAtLastPage() {
        int count = getAdapter().getCount();
        // The second-to-last index is the last real page; a count of 0 or 1 gives false.
        return count > 1 && getCurrentItem() == count - 2;
    }
}
