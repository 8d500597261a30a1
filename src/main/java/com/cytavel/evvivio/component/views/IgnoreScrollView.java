/*
 * A ScrollView that stops taking over touches that land on registered TouchBlockArea regions, so
 * those children handle the gesture themselves. Areas are added through addIgnoredView. Each
 * intercept check walks them in insertion order and tests the touch point against each area's hit
 * rectangle.
 */
package com.cytavel.evvivio.component.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.cytavel.evvivio.component.views.interfaces.TouchBlockArea;

import java.util.ArrayList;
import java.util.List;

public class IgnoreScrollView extends ScrollView {
    private List<TouchBlockArea> ignoredViews = new ArrayList<>();

    public IgnoreScrollView(Context context) {
        super(context);
    }

    public IgnoreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false for a touch inside a blocking area stops this view from stealing the
        // gesture. Elsewhere the normal ScrollView interception applies.
        return isInIgnoredArea(ev) ? false : super.onInterceptTouchEvent(ev);
    }

    private boolean isInIgnoredArea(MotionEvent ev) {
        boolean isIgnored = false;

        Rect mRect = new Rect();
        for (TouchBlockArea ignored : ignoredViews) {
            if (ignored instanceof InterruptRecyclerView) {
                ((InterruptRecyclerView) ignored).fillHitRectWithOffset(mRect);
            } else {
                ignored.fillHitRect(mRect);
            }

            // One Rect is refilled for each entry. The first blocking area that contains the
            // truncated touch point ends the search, and an empty list yields false.
            if (ignored.blocksScroll() && mRect.contains((int) ev.getX(), (int) ev.getY())) {
                isIgnored = true;
                break;
            }
        }

        return isIgnored;
    }

    public void addIgnoredView(TouchBlockArea v) {
        // Null and already-registered areas are skipped.
        if (v != null && !ignoredViews.contains(v)) {
            ignoredViews.add(v);
        }
    }
}
