/*
 * Loading indicator that draws three dots in a row, centred horizontally in the view. A repeating
 * linear ValueAnimator moves each dot vertically along a triangle wave around half the view
 * height. The centre and right dots lag behind the left one by fixed phase gaps. Sizes are scaled
 * by a quarter of the screen density. The animation is cancelled on detach and restarted on attach
 * if it was running, and it can follow visibility changes when animateOnVisible is set.
 */
package com.cytavel.evvivio.module.function.ptrlist.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Triple Dot loading view.
 */
public class TripleDotLoadingView extends View {

    private ValueAnimator animator;

    /**
     * Whether the animation was running when the view was detached
     */
    private boolean restartOnAttach = false;

    /**
     * Scale, used to scale the size of drawing
     */
    private float scale = 1f;

    private float dotRadius = 10;
    private float dotSpacing = 10;
    private float dotGap = 20;
    private int dotCount = 7;

    private int viewWidth;
    private int viewHeight;

    private Dot leftDot;
    private Dot centerDot;
    private Dot rightDot;

    /**
     * One paint per dot index, built in init from dotColors, so dotColors needs at least dotCount
     * entries.
     */
    private Paint[] dotPaints = new Paint[dotCount];
    private String[] dotColors = {"#ffff2d47", "#66ff2d47", "#55ff2d47", "#44ff2d47", "#33ff2d47", "#22ff2d47", "#11ff2d47"};

    private float waveAmplitude = 0.06f;

    /**
     * Phase gap of two dot
     */
    private float phaseGap = 0.2f;

    /**
     * Phase gap of three dot
     */
    private float doublePhaseGap = phaseGap * 2f;

    /**
     * Animate duration in millis
     */
    private int animDuration = 888;
    /**
     * animate the view whenever it becomes visible
     */
    private boolean animateOnVisible = false;

    public TripleDotLoadingView(Context context) {
        super(context);
        init();
    }

    public TripleDotLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TripleDotLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Create a view
     */
    public static TripleDotLoadingView create(Context context) {
        final TripleDotLoadingView loadingView = new TripleDotLoadingView(context);
        loadingView.setDotRadius(15).setDotSpacing(10).setDotGap(30).setAnimateOnVisible(true);
        return loadingView;
    }

    private void init() {
        // scale must be set before the setters run, because each setter multiplies by it. With
        // density 2, scale is 0.5 and a radius of 10 becomes 5 px.
        scale = getContext().getResources().getDisplayMetrics().density / 4;
        setDotRadius(10);
        setDotSpacing(10);
        setDotGap(20);

        for (int i = 0; i < dotPaints.length; i++) {
            Paint paint = new Paint();
            paint.setColor(Color.parseColor(dotColors[i]));
            paint.setAntiAlias(true);
            dotPaints[i] = paint;
        }
        leftDot = new Dot();
        centerDot = new Dot();
        rightDot = new Dot();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The view stores the sizes from the measure specs, and onDraw positions the dots from
        // them.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float center = viewWidth / 2f;
        // The side dots sit one gap plus one diameter from the centre. With radius 5 and gap 10,
        // that is 20 px to either side.
        leftDot.draw(canvas, center - dotGap - dotRadius * 2);
        centerDot.draw(canvas, center);
        rightDot.draw(canvas, center + dotGap + dotRadius * 2);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The running state is recorded before cancelling, because after cancel() isRunning() is
        // false.
        restartOnAttach = animator != null && animator.isRunning();
        cancelAnimator();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (restartOnAttach) {
            restartOnAttach = false;
            startAnimation();
        }
    }

    /**
     * Start animation
     */
    public void startAnimation() {
        // Any earlier animator is cancelled first, so only one animator ever updates the dots.
        cancelAnimator();
        animator = ValueAnimator.ofFloat(0f, 1f);

        // All dots restart at mid-height before the first update.
        leftDot.progress = 0.5f;
        centerDot.progress = 0.5f;
        rightDot.progress = 0.5f;
        leftDot.direction = -1;
        centerDot.direction = -1;
        rightDot.direction = -1;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int cycles = 0;
            float lastFraction = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress;
                float fraction = animation.getAnimatedFraction();
                //detect jump back
                if (lastFraction > 0.9f && fraction < 0.1f) {
                    cycles++;
                }
                progress = fraction + cycles;
                leftDot.setProgress(computeOffset(0.5f, progress), Dot.LAXATION);
                float phase1 = progress - phaseGap;
                float phase2 = progress - doublePhaseGap;
                // During the first cycle, a lagging dot whose phase would still be negative is
                // held at phase 0, which keeps it at the centre.
                if (cycles == 0 && fraction < phaseGap) {
                    phase1 = 0;
                }
                if (cycles == 0 && fraction < doublePhaseGap) {
                    phase2 = 0;
                }
                centerDot.setProgress(computeOffset(0.5f, phase1), Dot.LAXATION);
                rightDot.setProgress(computeOffset(0.5f, phase2), Dot.LAXATION);
                lastFraction = fraction;
            }
        });
        animator.setDuration(animDuration);
        animator.setRepeatCount(Integer.MAX_VALUE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Set dot radius
     */
    public TripleDotLoadingView setDotRadius(float dotRadius) {
        this.dotRadius = scale * dotRadius;
        return this;
    }


    /**
     * Set dot gap
     */
    public TripleDotLoadingView setDotGap(float dotGap) {
        this.dotGap = scale * dotGap;
        return this;
    }

    /**
     * Set dot spacing
     */
    public TripleDotLoadingView setDotSpacing(float dotSpacing) {
        this.dotSpacing = scale * dotSpacing;
        return this;
    }


    /**
     * Set animate on visible
     */
    public TripleDotLoadingView setAnimateOnVisible(boolean animateOnVisible) {
        this.animateOnVisible = animateOnVisible;
        return this;
    }

    /**
     * Triangle wave with period 1 and amplitude waveAmplitude around center. Fraction 0 maps to
     * center, 0.25 to center + 0.06, 0.5 to center, 0.75 to center - 0.06 and 1 to center.
     */
    private float computeOffset(float center, float fraction) {

        float result;
        if (fraction <= 0.25) {
            result = waveAmplitude * fraction / 0.25f + center;
        } else if (fraction <= 0.5) {
            result = waveAmplitude * 2 - waveAmplitude * fraction / 0.25f + center;
        } else if (fraction <= 0.75) {
            result = center - waveAmplitude * (fraction - 0.5f) / 0.25f;
        } else if (fraction <= 1) {
            result = center - (waveAmplitude * 2 - waveAmplitude * (fraction - 0.5f) / 0.25f);
        } else {
            // Values above 1 wrap to their fractional part, and whole numbers map to 1. For
            // example, 1.3 becomes 0.3, which gives 0.12 - 0.072 + 0.5 = 0.548.
            float remain = fraction - (int) fraction;
            return computeOffset(center, 0 == remain ? 1f : remain);
        }
        return result;
    }

    /**
     * Stop animation
     */
    public void stopAnimation() {
        cancelAnimator();
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Visibility changes start or stop the animation only when animateOnVisible is set, as
        // create() does.
        if (animateOnVisible) {
            switch (visibility) {
                case VISIBLE:
                    startAnimation();
                    break;
                case GONE:
                case INVISIBLE:
                    stopAnimation();
                    break;
            }
        }
    }

    private class Dot {

        static final int WAVE = 1;
        static final int LAXATION = 2;
        int mode = WAVE;
        int direction = 1;
        float progress = 0f;

        public void draw(Canvas canvas, float cx) {

            // A negative progress draws nothing.
            if (progress < 0) {
                return;
            }

            // In LAXATION mode one dot is drawn at viewHeight × progress, so height 100 and
            // progress 0.548 give y = 54.8. WAVE mode draws a trail and stops descending at half
            // height.
            int count = visibleDotCount(progress);
            //mode wave or Laxation
            float cy = mode == WAVE ? (progress <= 0.5f ? viewHeight * progress : viewHeight * 0.5f) : viewHeight * progress;
            //draw dots
            for (int i = 0; i < count; i++) {
                // Each extra dot is offset by dotSpacing against direction, using the paint of its
                // index.
                canvas.drawCircle(cx, cy - (dotSpacing * direction * i), dotRadius, dotPaints[i]);
            }
        }

        public void setProgress(float progress, int mode) {
            this.mode = mode;
            this.progress = progress;
            invalidate();
        }

        /**
         * For Wave mode only
         */
        private int remainingDotCount(float progress) {
            // Counts down as the index rises. Index 1 leaves all 7 dots, and index 7 leaves 1.
            return dotCount - indexFor(progress) + 1;
        }

        /**
         * For Wave mode only
         *
         * @param progress 0~1
         */
        private int indexFor(float progress) {
            int i = 1;
            float step = 1F / dotCount;
            float base = step;
            // Returns the smallest i with progress ≤ i / dotCount, capped at dotCount. For
            // progress 0.3 with a step of 1/7, the bases 0.143 and 0.286 are passed, giving 3.
            while (i < dotCount && progress > base) {
                base += step;
                i++;
            }
            return i;
        }

        /**
         * Number of dots to draw; more than one only in Wave mode
         */
        private int visibleDotCount(float progress) {

            int result = 1;
            if (mode == WAVE) {
                // In WAVE mode the trail grows over the first quarter of progress and shrinks over
                // the second. Beyond that, and in LAXATION mode, one dot is drawn.
                if (progress <= 0.25) {
                    result = indexFor(progress / 0.25f);
                } else if (progress <= 0.5) {
                    result = remainingDotCount((progress - 0.25f) / 0.25f);
                }
            } else if (mode == LAXATION) {

            }
            return result;
        }


    }

}
