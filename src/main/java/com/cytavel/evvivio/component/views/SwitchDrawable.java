/*
 * Draws a pill-shaped switch in its bounds and flips between off and on as the host view's
 * selected state changes. onStateChange records the state and asks for a redraw, and draw paints
 * the track and knob from that state. The alpha and colour filter the caller sets are kept in the
 * single shared paint.
 */
package com.cytavel.evvivio.component.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

/**
 * An on/off switch drawn as a rounded track with a knob: on while its view is selected.
 */
public class SwitchDrawable extends Drawable {

    private static final int[] SELECTED = {android.R.attr.state_selected};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;
    private boolean on;

    public SwitchDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 this gives 88 by 48 pixels; these are only the intrinsic size, and draw
        // uses whatever bounds it is given.
        width = (int) (44 * density);
        height = (int) (24 * density);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean selected = StateSet.stateSetMatches(SELECTED, state);
        // Returning false when the selected state has not changed tells the view that no redraw is
        // needed.
        if (selected == on) {
            return false;
        }
        on = selected;
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = bounds.height() / 2f;
        // setColor replaces the paint's alpha, so the alpha from setAlpha is saved here and
        // reapplied after each colour change.
        int alpha = paint.getAlpha();
        paint.setColor(on ? Color.rgb(0xff, 0x4f, 0x5a) : Color.LTGRAY);
        paint.setAlpha(alpha);
        canvas.drawRoundRect(new RectF(bounds), radius, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        // The knob's centre sits one radius in from the right edge when on and from the left edge
        // when off; it is drawn two pixels smaller so a ring of track shows around it.
        float cx = on ? bounds.right - radius : bounds.left + radius;
        canvas.drawCircle(cx, bounds.centerY(), radius - 2, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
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
