package com.cytavel.evvivio.module.comment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that catches errors thrown while drawing its bitmap (such as a bitmap recycled while
 * still shown), so that one bad image does not end the app.
 */
public class CatchDrawImageView extends ImageView {

    public CatchDrawImageView(Context context) {
        super(context);
    }

    public CatchDrawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CatchDrawImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
