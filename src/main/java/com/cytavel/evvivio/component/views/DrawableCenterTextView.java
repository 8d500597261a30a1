/*
 * Centers the text and its left compound drawable together as one block inside the view's width.
 * onDraw measures the text, adds the drawable width and padding, and shifts the canvas before the
 * normal TextView drawing. setLeftDrawableVisible changes the drawable's alpha and triggers a
 * redraw.
 */
package com.cytavel.evvivio.component.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {
    private boolean leftDrawableVisible = true;

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            // Example: text 100 px wide, drawable 20 and padding 10 give a body of 130; in a 300
            // px view the canvas moves right by 85.
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = left.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            if (!leftDrawableVisible) {
                // When hidden, the drawable and padding are counted a second time, so the same
                // example gives 160 and a shift of 70.
                bodyWidth += drawableWidth + drawablePadding;
            }
            canvas.translate((getWidth() - bodyWidth) / 2, 0);
            // Hiding uses alpha 0 rather than removing the drawable, so the drawable keeps its
            // space in TextView's own layout.
            left.setAlpha(leftDrawableVisible ? 255 : 0);
        }
        super.onDraw(canvas);
    }

    public void setLeftDrawableVisible(boolean visible) {
        this.leftDrawableVisible = visible;
        invalidate();
    }
}
