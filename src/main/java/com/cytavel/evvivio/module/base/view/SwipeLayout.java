/*
 * Row layout that reveals a menu when its content view is dragged left, with the menu sliding in
 * from the right edge. Child 0 is taken as the menu and child 1 as the content when the layout
 * attaches to a window. Once enableSwipe is called, dispatchTouchEvent records the down point and
 * turns a mostly horizontal move into a drag that shifts both children together; on release,
 * settle animates the row to fully open or fully closed. openMenu and closeMenu drive the same
 * translations from code, and all paths share one animator field, so a new touch cancels a running
 * slide.
 */
package com.cytavel.evvivio.module.base.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

public class SwipeLayout extends RelativeLayout {
    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    View menuView;

    View contentView;

    private void bindChildViews() {
        // Order matters: the menu must be the first child and the content the second, and both
        // must exist before touches or open and close calls arrive.
        menuView = getChildAt(0);
        contentView = getChildAt(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bindChildViews();
    }

    /**
     * Off by default, in which case touches pass straight to the normal dispatch.
     */
    boolean swipeEnabled = false;

    boolean dragging = false;

    /**
     * Raw screen coordinates are used so the values stay valid while the content view itself
     * moves.
     */
    float downRawX, downRawY, lastRawX, lastRawY;

    float startTranslation;

    ValueAnimator animator;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.dispatchTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                startTranslation = contentView.getTranslationX();
                lastRawX = downRawX;
                lastRawY = downRawY;

                if (animator != null) {
                    animator.cancel();
                }

                // Children still see the down event, but true is returned regardless so this
                // layout keeps receiving the rest of the gesture.
                super.dispatchTouchEvent(ev);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDraging = dragging;
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                // Every release settles the row; the event is consumed if a slide animation
                // started or a drag was in progress, so children never get this up event and a
                // drag does not end in a click on a child.
                if (settle() || wasDraging) {
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float rawX = ev.getRawX();
                float rawY = ev.getRawY();

                // The check repeats on each move until it passes: a move of dx 30, dy 10 gives
                // ratio 3 and starts a drag, while dx 15, dy 10 gives 1.5 and does not. With dy 0
                // and a nonzero dx the ratio is infinite and starts a drag; with both 0 it is NaN
                // and does not.
                if (!dragging) {
                    float dx = rawX - downRawX;
                    float dy = rawY - downRawY;

                    // mostly horizontal movement starts a swipe
                    if (Math.abs(dx / dy) > 1.5f) {
                        dragging = true;
                        // Stops ancestors from intercepting the rest of the gesture once the swipe
                        // is claimed.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }

                if (dragging) {
                    // Applies only the movement since the last event, clamped between minus the
                    // menu width and 0; with menu width 200, content at -150 and a further 80 px
                    // to the left, the result clamps at -200.
                    float translation = contentView.getTranslationX() + (rawX - lastRawX);
                    float maxTranslation = menuView.getWidth();
                    if (translation < -maxTranslation) {
                        translation = -maxTranslation;
                    } else if (translation > 0) {
                        translation = 0;
                    }
                    contentView.setTranslationX(translation);
                    // Keeps the menu attached to the content's right edge: content at -50 with
                    // menu width 200 puts the menu at 150.
                    menuView.setTranslationX(translation + maxTranslation);

                    lastRawX = rawX;
                    lastRawY = rawY;
                    return true;
                } else {
                    // Tracking continues before a drag starts, so the first dragged frame moves
                    // only by the latest delta and not by the whole distance from the down point.
                    lastRawX = rawX;
                    lastRawY = rawY;
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    private boolean settle() {
        // Closing follows the halfway rule in animateSlide, so a row dragged past half the menu
        // width snaps open instead of closing.
        return animateSlide(false);
    }

    /**
     * Animates only from an offset strictly between the ends, or from any offset short of fully
     * open when open is true. Returns false when nothing was started.
     */
    private boolean animateSlide(boolean open) {
        final float currentX = contentView.getTranslationX();
        final float target;
        final int width = menuView.getWidth();

        if (currentX != -width && (open || currentX != 0)) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());

            // With menu width 200, -90 settles to 0 and -110 settles to -200. With open true, the
            // target is always -width.
            if (currentX > -menuView.getWidth() / 2f && !open) {
                target = 0;
            } else {
                target = -width;
            }

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    // Linear blend between the captured start and the target, with the decelerate
                    // interpolator shaping the fraction; the menu follows the content as it does
                    // during a drag.
                    float translation = currentX + fraction * (target - currentX);
                    contentView.setTranslationX(translation);
                    menuView.setTranslationX(translation + menuView.getWidth());
                }
            });
            animator.start();
            return true;

        } else {
            return false;
        }
    }

    public void enableSwipe() {
        this.swipeEnabled = true;
    }

    public boolean isClosed() {
        // False before the children are bound, since contentView is still null.
        return contentView != null && contentView.getTranslationX() == 0;
    }

    public void openMenu() {
        if (contentView != null) {
            // Animates to minus the menu width from any partly open or closed position, and does
            // nothing when the menu is already fully open.
            animateSlide(true);
        }
    }

    public void closeMenu() {
        if (animator != null) {
            animator.cancel();
        }
        if (contentView != null && !isClosed()) {
            // Jumps straight to closed with no animation, after any running slide has been
            // stopped.
            contentView.setTranslationX(0);
        }
    }
}
