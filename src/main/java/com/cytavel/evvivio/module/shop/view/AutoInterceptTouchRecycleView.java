/*
 * A RecyclerView that takes a drag gesture away from its children once the drag moves mainly along
 * its own scroll axis. On each touch down it re-reads the layout manager's orientation and records
 * the raw start point. On each move it measures the distance from that point, and shouldIntercept
 * compares the distance with the touch slop. Other cases are left to RecyclerView's own
 * interception.
 */
package com.cytavel.evvivio.module.shop.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class AutoInterceptTouchRecycleView extends RecyclerView {

    /**
     * Refreshed on every ACTION_DOWN, so a layout manager attached after construction is picked up
     * before the first gesture.
     */
    private int orientation;


    /**
     * Distances from the down point in raw screen coordinates; they are only meaningful between a
     * down and the moves that follow it.
     */
    float deltaX , deltaY;
    float downX , downY;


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
     * Runs during construction and at each touch down; if no layout manager is set yet,
     * orientation stays 0, which equals LinearLayoutManager.HORIZONTAL.
     */
    private void initOrientation(){

        LayoutManager layoutManager = getLayoutManager();
        if(layoutManager instanceof LinearLayoutManager){

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            orientation = linearLayoutManager.getOrientation();
        }else if (layoutManager instanceof GridLayoutManager){

            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            orientation = gridLayoutManager.getOrientation();
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initOrientation();
                // Raw coordinates are used so the start point does not change when the view itself
                // scrolls.
                downX = e.getRawX();
                downY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = e.getRawX() - downX;
                deltaY = e.getRawY() - downY;

                // Returning true takes the rest of the gesture from the child views; otherwise the
                // base class decides.
                if (shouldIntercept(deltaX, deltaY)) {
                    return true;
                }
                break;
        }

        return super.onInterceptTouchEvent(e);
    }


    /**
     * Intercepts when the drag along the scroll axis passes the touch slop and leans toward that
     * axis; equal distances are not intercepted.
     */
    private boolean shouldIntercept(float deltaX, float deltaY){

        // For example, with a slop of 8 in a vertical list, deltaY 10 and deltaX 4 intercept,
        // while deltaY 10 and deltaX 10 do not.
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (LinearLayoutManager.VERTICAL == orientation ){
            return Math.abs(deltaY) > touchSlop && Math.abs(deltaY) > Math.abs(deltaX);
        }
        return Math.abs(deltaX) > touchSlop && Math.abs(deltaX) > Math.abs(deltaY) ;
    }

}
