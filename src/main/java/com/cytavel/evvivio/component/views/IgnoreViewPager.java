/*
 * A ViewPager that declines to intercept touches landing inside registered TouchBlockArea regions,
 * so those children keep the gesture. It also copes with failures in its own intercept logic.
 * Areas are managed with addIgnoredView and removeIgnoredView and are checked on each intercept
 * call.
 */
package com.cytavel.evvivio.component.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cytavel.evvivio.component.views.interfaces.TouchBlockArea;

import java.util.ArrayList;
import java.util.List;

public class IgnoreViewPager extends ViewPager {
    private List<TouchBlockArea> ignoredViews = new ArrayList<>();

    public IgnoreViewPager(Context context) {
        super(context);
    }

    public IgnoreViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = false;
        if (!isInIgnoredArea(ev)) {
            // Any exception from the pager's interception is swallowed and reported as no
            // interception, so the touch continues on to the children.
            try {
                isIntercept = super.onInterceptTouchEvent(ev);
            } catch (Exception e) {
                // exceptions thrown by the pager while intercepting are ignored
            }
        }

        return isIntercept;
    }

    private boolean isInIgnoredArea(MotionEvent ev) {
        boolean isIgnored = false;

        Rect mRect = new Rect();
        for (TouchBlockArea ignored : ignoredViews) {
            ignored.fillHitRect(mRect);

            // The first area that blocks scrolling and contains the touch point stops the loop.
            if (ignored.blocksScroll() && mRect.contains((int) ev.getX(), (int) ev.getY())) {
                isIgnored = true;
                break;
            }
        }

        return isIgnored;
    }

    public void addIgnoredView(TouchBlockArea v) {
        if (v != null && !ignoredViews.contains(v)) {
            ignoredViews.add(v);
        }
    }

    public void removeIgnoredView(View v) {
        // Removal matches by equals, so a view that is not in the list leaves it unchanged.
        ignoredViews.remove(v);
    }
}
