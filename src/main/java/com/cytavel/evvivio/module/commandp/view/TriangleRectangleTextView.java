/*
 * TextView that prepares an anti-aliased fill paint in its constructors, while all drawing is left
 * to TextView.
 */
package com.cytavel.evvivio.module.commandp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 进度提示文字，画笔已准备但绘制时未使用
 */
public class TriangleRectangleTextView extends TextView {

    private Paint paint;
    /**
     * As an ARGB int this value has a zero alpha byte, so it describes a fully transparent colour.
     */
    int fillColor=0xffffff;

    public TriangleRectangleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public TriangleRectangleTextView(Context context) {
        // The one- and two-argument constructors chain to the three-argument one, so initPaint
        // runs once on every construction path.
        this(context, null);
    }

    public TriangleRectangleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(4f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
