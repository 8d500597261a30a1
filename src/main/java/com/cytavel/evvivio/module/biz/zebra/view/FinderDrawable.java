/*
 * Draws eight short strokes, two at each corner of its bounds, and, while a sweep runs, a
 * horizontal line at a height proportional to the animation's progress. playScanAnimation drives
 * scanFraction from 0 to 1 through a ValueAnimator and invalidates the drawable on every frame.
 * Alpha and colour filter are applied to the one shared paint, which every stroke uses.
 */
package com.cytavel.evvivio.module.biz.zebra.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The finder's frame: corner marks, and a scan line that playScanAnimation sweeps once from the
 * top to the bottom in the given time.
 */
public class FinderDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineWidth;
    /**
     * -1 means no scan line; draw only paints the line for values of 0 and above.
     */
    private float scanFraction = -1;
    private ValueAnimator animator;

    public FinderDrawable(Context context) {
        // A 3dp stroke, for example 6px at density 2; it also insets the scan line's ends.
        lineWidth = 3 * context.getResources().getDisplayMetrics().density;
        paint.setColor(0xFFFF2D47);
        paint.setStrokeWidth(lineWidth);
    }

    public void playScanAnimation(int duration) {
        // Cancelling the earlier sweep keeps two animators from writing scanFraction at the same
        // time.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                // At fraction 1 the value is set back to -1, so the line disappears when the sweep
                // ends instead of staying at the bottom edge.
                scanFraction = animation.getAnimatedFraction() < 1f ? animation.getAnimatedFraction() : -1;
                invalidateSelf();
            }
        });
        animator.start();
    }

    @Override public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Each corner stroke is an eighth of the shorter side: 400 by 300 bounds give 37.5px.
        float corner = Math.min(b.width(), b.height()) / 8f;
        canvas.drawLine(b.left, b.top, b.left + corner, b.top, paint);
        canvas.drawLine(b.left, b.top, b.left, b.top + corner, paint);
        canvas.drawLine(b.right, b.top, b.right - corner, b.top, paint);
        canvas.drawLine(b.right, b.top, b.right, b.top + corner, paint);
        canvas.drawLine(b.left, b.bottom, b.left + corner, b.bottom, paint);
        canvas.drawLine(b.left, b.bottom, b.left, b.bottom - corner, paint);
        canvas.drawLine(b.right, b.bottom, b.right - corner, b.bottom, paint);
        canvas.drawLine(b.right, b.bottom, b.right, b.bottom - corner, paint);
        if (scanFraction >= 0) {
            // For example, top 100, height 300 and fraction 0.5 put the line at y = 250.
            float y = b.top + b.height() * scanFraction;
            canvas.drawLine(b.left + lineWidth, y, b.right - lineWidth, y, paint);
        }
    }

    @Override public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
