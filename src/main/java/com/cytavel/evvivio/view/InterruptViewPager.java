/*
 * A ViewPager that stops intercepting touches that land on registered views, so those views keep
 * horizontal gestures for themselves.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cytavel.evvivio.component.views.InterruptRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class InterruptViewPager extends ViewPager {
    private List<View> interruptViews = new ArrayList<>();

    public InterruptViewPager(Context context) {
        super(context);
    }

    public InterruptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the event to the child. Otherwise the pager's normal drag
        // detection decides.
        return isTouchInterrupted(ev)? false: super.onInterceptTouchEvent(ev);
    }

    /**
     * 判断手势是否中断ViewPager的左右滑动，如点在viewRange之内，就中断
     */
    private boolean isTouchInterrupted(MotionEvent ev) {
        // One Rect is refilled for each view. An InterruptRecyclerView supplies its own offset
        // rectangle, and other views give their hit rect in parent coordinates, which is checked
        // against the touch point.
        Rect hitRect = new Rect();
        for(View interruptView: interruptViews) {
            if(interruptView instanceof InterruptRecyclerView) {
                ((InterruptRecyclerView)interruptView).fillHitRectWithOffset(hitRect);
            } else {
                interruptView.getHitRect(hitRect);
            }
            if(hitRect.contains((int)ev.getX(), (int)ev.getY())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 添加将中断ViewPager滑动的View
     */
    public void addInterruptView(View v) {
        // Duplicates are ignored, and there is no removal, so a registered view stays in the list
        // for the pager's lifetime.
        if(!interruptViews.contains(v)) {
            interruptViews.add(v);
        }
    }
}
