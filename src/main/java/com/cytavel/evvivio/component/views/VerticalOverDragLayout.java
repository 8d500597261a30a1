package com.cytavel.evvivio.component.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets its scrolling child be dragged on past its top or bottom edge. The child (its delegate)
 * says whether it is at an edge and shows the over-drag; listeners hear the drag's progress
 * towards the trigger distance, and on release beyond it, that the top or the bottom was
 * triggered. The child then settles back.
 */
public class VerticalOverDragLayout extends FrameLayout {

    private static final float DRAG_RATE = 0.5f;

    private ChildScrollDelegate childDelegate;
    private final List<OverDragListener> listeners = new ArrayList<>();
    private int triggerDistance;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private ValueAnimator settleAnimator;

    public VerticalOverDragLayout(Context context) {
        this(context, null);
    }

    public VerticalOverDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalOverDragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setChildDelegate(ChildScrollDelegate childDelegate) {
        this.childDelegate = childDelegate;
    }

    public void setTriggerDistance(int triggerDistance) {
        this.triggerDistance = triggerDistance;
    }

    public void addListener(OverDragListener listener) {
        listeners.add(listener);
    }

    /**
     * Neither dragged nor settling.
     */
    public boolean isOverDragIdle() {
        return !dragging && (settleAnimator == null || !settleAnimator.isRunning());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (childDelegate == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragAtEdge(ev);
        }
        return dragging;
    }

    /**
     * A drag away from an edge the child is at starts an over-drag, measured from here on.
     */
    private void startDragAtEdge(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (!dragging && Math.abs(dy) > touchSlop && (dy > 0 && childDelegate.isAtTop() || dy < 0 && childDelegate.isAtBottom())) {
            dragging = true;
            downY = ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (childDelegate == null) {
            return super.onTouchEvent(ev);
        }
        // no child took the gesture: the layout follows it itself
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
            return true;
        }
        if (!dragging) {
            startDragAtEdge(ev);
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float overDragY = (ev.getY() - downY) * DRAG_RATE;
                childDelegate.setOverScrollY(overDragY);
                float progress = triggerDistance > 0 ? Math.abs(overDragY) / triggerDistance : 0;
                for (OverDragListener listener : listeners) {
                    if (overDragY > 0) {
                        listener.onTopDragging(overDragY, progress);
                    } else {
                        listener.onBottomDragging(overDragY, progress);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float released = childDelegate.getOverScrollY();
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && triggerDistance > 0) {
                    for (OverDragListener listener : listeners) {
                        if (released >= triggerDistance) {
                            listener.onTopTriggered();
                        } else if (released <= -triggerDistance) {
                            listener.onBottomTriggered();
                        }
                    }
                }
                settleTo(released, 0);
                break;
        }
        return true;
    }

    /**
     * A fling that ran into an edge: the child overshoots by a distance that grows with the
     * velocity (at most the trigger distance), then settles back.
     */
    public void startSettleAnimation(float velocityY) {
        float overshoot = Math.max(-triggerDistance, Math.min(triggerDistance, velocityY / 50f));
        settleTo(overshoot, 0);
    }

    private void settleTo(float from, float to) {
        if (settleAnimator != null) {
            settleAnimator.cancel();
        }
        settleAnimator = ValueAnimator.ofFloat(from, to);
        settleAnimator.setDuration(250);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                childDelegate.setOverScrollY((Float) animation.getAnimatedValue());
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                childDelegate.setOverScrollY(0);
            }
        });
        settleAnimator.start();
    }

    /**
     * The scrolling child, as the layout sees it.
     */
    public interface ChildScrollDelegate {
        void setOverScrollY(float overScroll);

        float getOverScrollY();

        int getCurrentScrollY();

        boolean isAtBottom();

        boolean isAtTop();
    }

    public interface OverDragListener {
        void onTopTriggered();

        void onBottomTriggered();

        void onTopDragging(float overDragY, float progress);

        void onBottomDragging(float overDragY, float progress);
    }
}
