/*
 * Horizontal scroller that shares touch handling with its parent. It records the down point. On a
 * mostly horizontal move it stops the parent from intercepting. When dragged leftward while
 * already at the right edge, it releases the parent and holds the event back, so the parent can
 * take over the swipe. Up and cancel always release the hold on the parent.
 */
package com.cytavel.evvivio.module.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ProductHorizontalScrollView extends HorizontalScrollView {

    public ProductHorizontalScrollView(Context context) {
        super(context);
    }

    public ProductHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    float downX;
    float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                float diffX = currentX - downX;
                float diffY = currentY - downY;
                //向左滑动且已滑到最右端时, 不分发此事件
                if (currentX != downX && diffX < 0) {
                    if (isAtRightEdge()) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        // Returns false without calling super, so this view and its children never
                        // see these moves.
                        return result;
                    }
                }
                //以水平滑动为主时, 调用requestDisallowInterceptTouchEvent(true), 不让父View拦截
                if (currentX != downX || currentY != downY) {
                    // Float division: a pure horizontal move (diffY 0) gives infinity and counts
                    // as horizontal. Example: diffX 30 and diffY 10 give 3, which is greater than
                    // 1. An exact 45 degree move does not count.
                    if (Math.abs(diffX / diffY) > 1) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        result = super.dispatchTouchEvent(ev);
        return result;
    }

    /**
     * Needs one child at index 0. Example: child 1000 wide and view 400 wide with no left padding
     * give dx 600, so the edge is reached at scrollX 600. Only the left padding is subtracted.
     */
    private boolean isAtRightEdge() {
        int myWidth = getMeasuredWidth() - getPaddingLeft();
        int virtualWidth = getChildAt(0).getMeasuredWidth();
        int dx = virtualWidth - myWidth;
        int scrollX = getScrollX();
        return scrollX == dx;
    }
}
