package com.cytavel.evvivio.component.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * An on/off switch drawn from the view's selected state: a rounded track, green when selected,
 * with the knob on the right.
 */
public class SwitchDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private boolean on;

    public SwitchDrawable(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF track = new RectF(getBounds());
        float radius = track.height() / 2;
        paint.setColor(on ? 0xFF4CD964 : 0xFFE5E5E5);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        float cx = on ? track.right - radius : track.left + radius;
        canvas.drawCircle(cx, track.centerY(), radius - density, paint);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean selected = false;
        for (int s : state) {
            selected |= s == android.R.attr.state_selected;
        }
        if (selected == on) {
            return false;
        }
        on = selected;
        invalidateSelf();
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (51 * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (31 * density);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
