/*
 * TextView that the user can drag around by translating it with the finger's movement. A release
 * within one pixel of the press point, on both axes, is passed to TextView and handled as a click;
 * any longer drag is swallowed. Every other event is forwarded to TextView and always reported as
 * consumed.
 */
package com.cytavel.evvivio.activity.armyKnife;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class ArmyKnifeView extends TextView {
    float downX;
    float downY;
    float lastX;
    float lastY;

    private final float touchSlop = 1;

    public ArmyKnifeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because view-relative coordinates shift as the
                // view itself moves.
                lastX = downX = event.getRawX();
                lastY = downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float rawX = event.getRawX();
                final float rawY = event.getRawY();
                // The delta is measured from the previous event: lastX 100 and rawX 104 move the
                // view 4 pixels right.
                final float dX = rawX - lastX;
                final float dY = rawY - lastY;
                lastX = rawX;
                lastY = rawY;
                setTranslationX(getTranslationX() + dX);
                setTranslationY(getTranslationY() + dY);
                break;
            // A press at x 200 and release at 200.5 differ by 0.5, under the slop of 1, so
            // TextView gets the UP event and can fire a click. A drag returns false and TextView
            // never sees the release.
            case MotionEvent.ACTION_UP:
                /**
                 * 移动距离小于touchSlop当作一次点击
                 */
                return Math.abs(downX - event.getRawX()) < touchSlop
                        && Math.abs(downY - event.getRawY()) < touchSlop ? super.onTouchEvent(event) : false;
        }
        // DOWN and MOVE are forwarded so TextView tracks its pressed state. Returning true keeps
        // the rest of the gesture coming to this view.
        super.onTouchEvent(event);
        return true;
    }
}
