/*
 * Extends RecyclerView so that its own onTouchEvent returns false for moves that are mostly
 * horizontal. It does not handle those moves itself. Down, up, cancel and mostly vertical moves go
 * to the normal RecyclerView handling.
 */
package com.cytavel.evvivio.module.product.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalRecyclerView extends RecyclerView {

    public VerticalRecyclerView(Context context) {
        super(context);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Down point of the current gesture; each move is compared against it.
     */
    private float downX;
    private float downY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float evX = event.getX();
                float evY = event.getY();
                float deltaX = evX - downX;
                float deltaY = evY - downY;
                // Measured from the down point: dx 40 and dy 10 gives 4 and returns false. A zero
                // dy with a nonzero dx gives infinity and also returns false.
                if (evX != downX || evY != downY) {
                    if (Math.abs(deltaX/deltaY) > 1) {
                        return false;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
