/*
 * TextView that the user can drag around by changing its translation, while a tap still works as a
 * click.
 */
package com.cytavel.evvivio.module.armyKnife;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class ArmyKnifeView extends TextView {
    private final float dragScale = 1.0f;

    float downX;
    float downY;
    float lastX;
    float lastY;

    public ArmyKnifeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Dragging moves the view; a release without movement is passed on as a click
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves, and that would
                // shift any coordinates taken relative to the view.
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = event.getRawX();
                float curY = event.getRawY();
                float dx = curX - lastX;
                float dy = curY - lastY;
                lastX = curX;
                lastY = curY;
                // Example: with lastX at 100 and a new rawX of 130, translationX grows by 30,
                // since dragScale is 1.
                setTranslationX(getTranslationX() + dragScale * dx);
                setTranslationY(getTranslationY() + dragScale * dy);
                break;
            case MotionEvent.ACTION_UP:
                // A release within 1 pixel of the down point on both axes counts as a tap and lets
                // super fire the click; any other release returns false, so no click fires.
                if (Math.abs(downX-event.getRawX())<1f&&Math.abs(downY-event.getRawY())<1f) {
                    return super.onTouchEvent(event);
                }
                return false;
            default:
                break;
        }

        super.onTouchEvent(event);
        return true;
    }


}
