/*
 * Spinner drawn as a full background ring with a white quarter-arc that goes round once every 5
 * seconds. An endless linear animator sets the arc's start angle and redraws the view. onMeasure
 * sizes the ring from the view's width. The animator starts when the view becomes visible or is
 * attached, and is cancelled when the view is hidden. On detach it is also dropped, and a new one
 * is built on the next attach.
 */
package com.cytavel.evvivio.module.base.imagepicker.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.cytavel.evvivio.module.base.R;

public class ImageLoadingProgress extends View {

    private RectF arcRect;
    private Paint bgPaint;
    private Paint progressPaint;
    private float density;

    /**
     * Used as dp for the paint stroke width, but as raw pixels in the ring geometry in onMeasure.
     */
    private int strokeWidth = 3;

    /**
     * Current rotation in degrees, from 0 up to 360, written by the animator.
     */
    private float sweepAngle = 0f;

    private int centerX;
    private int centerY;
    private int radius;

    private ValueAnimator animator;

    public ImageLoadingProgress(Context context) {
        super(context);
        init();
    }

    public ImageLoadingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageLoadingProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        density = getContext().getResources().getDisplayMetrics().density;

        arcRect = new RectF();

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(dpToPx(strokeWidth));
        bgPaint.setColor(getContext().getResources().getColor(R.color.image_picker_loading_circle));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(dpToPx(strokeWidth));
        progressPaint.setColor(getContext().getResources().getColor(R.color.white));

        initAnimator();
    }

    /**
     * The linear interpolator gives constant angular speed: 72 degrees per second over the 5 s
     * cycle.
     */
    private void initAnimator() {
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(5000);
        animator.setRepeatCount(Integer.MAX_VALUE);
        animator.setRepeatMode(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // At fraction 0.25 this is 90 degrees, which moves the arc's start from the top to
                // the right side.
                sweepAngle = 360 * animation.getAnimatedFraction();
                invalidate();
            }
        });
        animator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Adds 0.5 before truncating to round; at density 1.5, 3 dp gives (4.5 + 0.5) = 5 px.
     */
    private int dpToPx(int dp) {
        return (int) (density * dp + 0.5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        centerX = width / 2;
        centerY = height / 2;

        // The radius comes from width only. For a 60 px wide view the centre is at 30, the radius
        // is 30 - 6 = 24, and the integer half-stroke of 1 gives a rect from 7 to 53.
        radius = (int) (width / 2f - strokeWidth * 2);

        if (arcRect == null) {
            arcRect = new RectF(
                    centerX - radius + strokeWidth / 2,
                    centerY - radius + strokeWidth / 2,
                    centerX + radius - strokeWidth / 2,
                    centerY + radius - strokeWidth / 2
            );
        } else {
            arcRect.set(
                    centerX - radius + strokeWidth / 2,
                    centerY - radius + strokeWidth / 2,
                    centerX + radius - strokeWidth / 2,
                    centerY + radius - strokeWidth / 2
            );
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The full circle is drawn first so the progress arc is painted on top of it.
        canvas.drawArc(arcRect, 0, 360, false, bgPaint);
        // 270 degrees is the top in canvas angles, so the 90-degree arc starts at the top and
        // moves clockwise as sweepAngle grows.
        canvas.drawArc(arcRect, 270+sweepAngle, 90, false, progressPaint);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == VISIBLE) {
            if (animator != null && !animator.isRunning()) {
                animator.start();
            }
        } else if (visibility == GONE || visibility == INVISIBLE) {
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (animator != null) {
            if (!animator.isRunning()) {
                animator.start();
            }
        } else {
            initAnimator();
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
