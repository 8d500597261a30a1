/*
 * Measures a FrameLayout as a square, using its measured width for both sides. It keeps mostly
 * horizontal gestures from its parent. Every event that reaches its onTouchEvent is copied to an
 * optional delegate view, and the event is reported as consumed.
 */
package com.cytavel.evvivio.module.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class ProductSquareHolderView extends FrameLayout {

    public ProductSquareHolderView(Context context) {
        super(context);
    }

    public ProductSquareHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductSquareHolderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMeasureSize = getMeasuredWidth();
        // For example, a width of 720 gives 720×720 whatever height spec was passed.
        setMeasuredDimension(widthMeasureSize, widthMeasureSize);
    }

    /**
     * Gesture start point; the move test compares against it, not against the previous step.
     */
    float downX;
    float downY;

    public void setDelegateView(View delegateView) {
        this.delegateView = delegateView;
    }

    private View delegateView;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float evX = ev.getX();
                float evY = ev.getY();
                float deltaX = evX - downX;
                float deltaY = evY - downY;
                if (evX != downX || evY != downY) {
                    // A ratio above 1 means more horizontal than vertical. A zero deltaY with a
                    // nonzero deltaX gives infinity and passes, while no movement is excluded by
                    // the test above.
                    if (Math.abs(deltaX / deltaY) > 1) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Returns interception rights to the parent when the gesture ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (delegateView != null) {
            // The copy carries only times, action, local x and y and meta state, and it is
            // recycled because obtain takes it from the shared pool.
            MotionEvent ev = MotionEvent.obtain(
                    event.getDownTime(), event.getEventTime(), event.getAction(), event.getX(), event.getY(), event.getMetaState());
            delegateView.onTouchEvent(ev);
            ev.recycle();
        }
        // Returns true even without a delegate, so this view keeps getting the rest of the
        // gesture.
        return true;
    }
}
