package com.cytavel.evvivio.component.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Takes over a gesture from its children once the finger moves mainly along the layout manager's
 * scroll axis.
 */
public class AutoInterceptTouchRecycleView extends RecyclerView {
    private int orientation;
    float downX, downY;
    float deltaX, deltaY;

    public AutoInterceptTouchRecycleView(Context context) {
        super(context);
        initOrientation();
    }

    public AutoInterceptTouchRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOrientation();
    }

    public AutoInterceptTouchRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initOrientation();
    }

    /**
     * Runs in the constructor and at the start of each gesture, so it sees the current layout manager.
     * Without a linear layout manager orientation stays 0, which equals LinearLayoutManager.HORIZONTAL.
     */
    private void initOrientation() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            orientation = ((LinearLayoutManager) layoutManager).getOrientation();
        } else if (layoutManager instanceof  GridLayoutManager) {
            orientation = ((GridLayoutManager) layoutManager).getOrientation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initOrientation();
                // Raw screen coordinates keep the deltas valid even if the view moves during the
                // gesture.
                downX = e.getRawX();
                downY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = e.getRawX() - downX;
                deltaY = e.getRawY() - downY;
                if (shouldIntercept(deltaX, deltaY)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * For horizontal, dx=30 and dy=10 intercepts. A diagonal with equal deltas, or a move within
     * the touch slop, never intercepts.
     */
    private boolean shouldIntercept(float dx, float dy) {
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        return LinearLayoutManager.HORIZONTAL == orientation
                ? Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) : Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx);
    }
}
