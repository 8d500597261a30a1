/*
 * Makes a two-child layout swipeable sideways: the second child slides left by up to the first
 * child's width, and the first child moves in step, always offset one width to the right of it.
 * dispatchTouchEvent decides when a gesture becomes a horizontal drag, moves both children by
 * translation, and on release calls animateSettle to snap open or closed. The shared animator
 * field lets a new touch stop a running settle. Swiping stays off until enableSwipe is called, and
 * the child references exist only once the view is attached.
 */
package com.cytavel.evvivio.component.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

public class SwipeLayout extends RelativeLayout {

    View frontView;
    View backView;
    ValueAnimator animator;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Index 0 is the back view revealed by a swipe, index 1 the front view that moves.
     */
    private void bindViews() {
        backView = getChildAt(0);
        frontView = getChildAt(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Bound on attach because children declared in XML are not yet added when the constructor
        // runs.
        bindViews();
    }

    boolean swipeEnabled = false;

    boolean dragging = false;

    float startTranslationX;
    float downRawX;
    float downRawY;
    float lastRawX;
    float lastRawY;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downRawX = ev.getRawX();
            downRawY = ev.getRawY();
            startTranslationX = frontView.getTranslationX();
            lastRawX = downRawX;
            lastRawY = downRawY;

            // A new touch stops a running settle so the finger takes over from the current
            // translation.
            if (animator != null) {
                animator.cancel();
            }

            // make sure swipe layout receive following callbacks
            super.dispatchTouchEvent(ev);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:

            // let the parent intercept touches again
            boolean wasDragging = dragging;
            dragging = false;
            getParent().requestDisallowInterceptTouchEvent(false);

            // consume the event if a settle animation started or a drag happened
            if (settle() || wasDragging) {
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            float rawX = ev.getRawX();
            float rawY = ev.getRawY();

            if (!dragging) {
                // A drag starts once the horizontal distance from the down point exceeds 1.5 times
                // the vertical one, e.g. 30 across and 10 down gives 3. With no vertical movement
                // the division gives infinity and starts it; with no movement at all it gives NaN
                // and does not.
                if (Math.abs((rawX - downRawX) / (rawY - downRawY)) > 1.5f) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }

            if (dragging) {
                // Only the step since the last move is added, so dragging resumes from wherever a
                // cancelled animation left the view.
                float dx = rawX - lastRawX;
                float xoff = frontView.getTranslationX();
                xoff += dx;

                float maxOffset = backView.getWidth();
                // Keeps the offset within [-back width, 0]: the front view opens left by at most
                // the back view's width and never moves right of rest.
                if (xoff < -maxOffset) {
                    xoff = -maxOffset;
                } else if (xoff > 0){
                    xoff = 0;
                }

                frontView.setTranslationX(xoff);
                // E.g. with back width 200 and the front at -50 the back view sits at 150; fully
                // open, it reaches 0.
                backView.setTranslationX(xoff + maxOffset);
                lastRawX = rawX;
                lastRawY = rawY;

                // make sure that super didn't receive this event
                return true;
            } else {
                lastRawX = rawX;
                lastRawY = rawY;
            }

            break;
        }

        return super.dispatchTouchEvent(ev);
    }

    private boolean settle() {
        return animateSettle(false);
    }

    /**
     * Returns true only when an animation starts; force also closes a fully open row and always
     * targets 0.
     */
    private boolean animateSettle(boolean force) {
        boolean closing = false;
        float originX = frontView.getTranslationX();
        float maxOffset = backView.getWidth();

        // don't need settle if we are not move yet (at initial state)
        if (originX != 0 && (force || originX != -maxOffset)) {
            closing = true;
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());

            final float startTranslationX = originX;
            float translationX = 0;

            // close when under 1/2 folded
            if (originX > -backView.getWidth() / 2f || force) {
                translationX = 0;
            } else {
                translationX = -maxOffset;
            }

            // E.g. with back width 200, an offset of -60 lies above -100 and closes to 0, while
            // -150 opens fully to -200.
            final float target = translationX;

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    float value = startTranslationX + fraction * (target - startTranslationX);

                    frontView.setTranslationX(value);
                    backView.setTranslationX(value + backView.getWidth());
                }
            });
            animator.start();
        }

        return closing;
    }

    public void enableSwipe() {
        swipeEnabled = true;
    }

    public boolean isClosed() {
        // False while detached, since frontView is bound only on attach.
        return frontView != null && frontView.getTranslationX() == 0;
    }

    public void animateClose() {
        if (frontView != null) {
            animateSettle(true);
        }
    }

    public void close() {
        if (frontView != null && !isClosed()) {
            frontView.setTranslationX(0);
        }
    }
}
