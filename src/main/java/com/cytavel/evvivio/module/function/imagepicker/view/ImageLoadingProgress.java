/*
 * Loading spinner that draws a full ring with one paint and a 90-degree arc with a second paint,
 * the arc turning once every 5 seconds. A ValueAnimator with a linear interpolator turns its
 * fraction into sweepOffset and invalidates, and onDraw draws the arc from that offset. onMeasure
 * must run before onDraw, since only it creates arcRect. The animator starts on attach or when the
 * view is made VISIBLE, stops when it becomes GONE or INVISIBLE, and is discarded on detach, then
 * rebuilt on the next attach.
 */
package com.cytavel.evvivio.module.function.imagepicker.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.cytavel.evvivio.R;

public class ImageLoadingProgress extends View {

    /**
     * 圆的线宽
     */
    private int strokeWidth = 3;

    /**
     * UI密度
     */
    private float density;

    /**
     * 控件中心点x坐标
     */
    private int centerX;

    /**
     * 控件中心点y坐标
     */
    private int centerY;

    /**
     * 半径
     */
    private int radius;

    /**
     * 圆弧矩形对象
     */
    private RectF arcRect;

    /**
     * 底圈的画笔
     */
    private Paint normalPaint;

    /**
     * 旋转弧线的画笔
     */
    private Paint progressPaint;

    /**
     * 旋转角度偏移量
     */
    private float sweepOffset = 0f;

    /**
     * 动画对象
     */
    private ValueAnimator animator;

    public ImageLoadingProgress(Context context) {
        super(context);
        initPaints();
    }

    public ImageLoadingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ImageLoadingProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * 初始化画笔设置
     */
    private void initPaints() {
        // Density is read first because dpToPx depends on it when it sets the stroke widths.
        density = getContext().getResources().getDisplayMetrics().density;
        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setStyle(Paint.Style.STROKE);
        // The ring is 3 dp wide, which is 9 px at a density of 3.
        normalPaint.setStrokeWidth(dpToPx(strokeWidth));
        normalPaint.setColor(getContext().getResources().getColor(R.color.image_picker_loading_circle));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(dpToPx(strokeWidth));
        progressPaint.setColor(getContext().getResources().getColor(R.color.white));

        // The animator is only created here; it starts later, on attach or when the view becomes
        // visible.
        initAnimator();
    }

    private void initAnimator() {
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(5000);
        // A repeat count of Integer.MAX_VALUE keeps the spin going for as long as the view stays
        // shown.
        animator.setRepeatCount(Integer.MAX_VALUE);
        animator.setRepeatMode(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // One cycle maps fractions 0 to 1 onto 0 to 360 degrees, so fraction 0.25 gives
                // 90; with a 5000 ms linear cycle that is one turn every 5 seconds.
                sweepOffset = animation.getAnimatedFraction() * 360;
                invalidate();
            }
        });
        animator.setInterpolator(new LinearInterpolator());
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel; 3 dp at a density of 2.625 gives 7.875 + 0.5, which
        // truncates to 8.
        return (int) (dp * density + 0.5);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        centerX = width / 2;
        centerY = height / 2;
        // strokeWidth is used here as raw pixels, not dp. A 100 px width gives a radius of 50 - 6
        // = 44, and the integer strokeWidth / 2 = 1 insets the rect to span 7..93.
        radius = (int) (width / 2f - strokeWidth * 2);
        arcRect = new RectF(centerX - radius + strokeWidth / 2, centerY - radius + strokeWidth / 2, centerX + radius - strokeWidth / 2, centerY + radius - strokeWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(arcRect, 0, 360, false, normalPaint);
        // Android measures angles clockwise from the 3 o'clock position, so 270 puts the arc's
        // start at 12 o'clock before the offset is added.
        canvas.drawArc(arcRect, sweepOffset + 270, 90, false, progressPaint);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // The isRunning check keeps repeated VISIBLE calls from restarting the spin.
            if (animator != null && !animator.isRunning()) {
                animator.start();
            }
        } else if (visibility == View.GONE || visibility == View.INVISIBLE) {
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
            // Reached after a detach has nulled the animator, so each new attach builds a fresh
            // one.
            initAnimator();
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Cancelling stops the invalidate calls, and dropping the reference lets the view be
            // rebuilt on the next attach.
            animator.cancel();
            animator = null;
        }
    }
}
