/*
 * A loading indicator of three dots side by side that bob up and down around the vertical middle
 * of the view, the second and third lagging behind the first. start() runs a repeating, linear 888
 * ms animator. Its update listener turns the fraction into a cumulative cycle value, runs each
 * dot's lagged value through computeOffset and stores the result as that dot's progress, which
 * invalidates the view. onDraw then places each dot at progress times the view height. The
 * animator is cancelled on detach and restarted on reattach if it was running.
 */
package com.cytavel.evvivio.module.base.ptrlist.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class TripleDotLoadingView extends View {
    private int viewHeight;
    private int viewWidth;
    /**
     * Display density divided by 4, set in init. The size setters multiply their argument by it,
     * so at a density of 3 a radius of 10 becomes 7.5 px.
     */
    private float density = 1.0f;
    private float dotRadius = 10;
    private float dotSpacing = 10;
    private float dotGap = 20;
    private DotState dot1, dot2, dot3;
    private int dotCount = 7;
    /**
     * One paint per trail position: paint i colors the i-th circle drawn for a dot, using
     * dotColors[i].
     */
    private Paint[] dotPaints = new Paint[dotCount];
    private String[] dotColors = new String[]{
            "#ffff2d47",
            "#66ff2d47",
            "#55ff2d47",
            "#44ff2d47",
            "#33ff2d47",
            "#22ff2d47",
            "#11ff2d47"
    };

    /**
     * Swing of each dot as a fraction of the view height, so the dots move between 0.44 and 0.56
     * of it.
     */
    private float bounceHeight = 0.06f;
    private float delay1 = 0.2f;
    /**
     * The second dot lags the first by 0.2 of a cycle, and the third lags by 0.4.
     */
    private float delay2 = 2 * delay1;

    private int duration = 888;

    private ValueAnimator animator;
    private boolean resumeOnAttach;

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

    public static TripleDotLoadingView create(Context ctx) {
        TripleDotLoadingView view = new TripleDotLoadingView(ctx);
        view.setDotRadius(15)
                .setDotSpacing(10)
                .setDotGap(30)
                .setAutoStop(true);
        return view;
    }

    private void init() {
        // Must be set before the setters below, which scale by it; the field initializers for
        // radius, spacing and gap are replaced here.
        density = getContext().getResources().getDisplayMetrics().density / 4.0f;

        setDotRadius(10);
        setDotSpacing(10);
        setDotGap(20);

        for (int i = 0; i < dotPaints.length; i++) {
            Paint paint = new Paint();
            paint.setColor(Color.parseColor(dotColors[i]));
            paint.setAntiAlias(true);
            dotPaints[i] = paint;
        }

        dot1 = new DotState();
        dot2 = new DotState();
        dot3 = new DotState();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        final float center = viewWidth / 2f;

        // Dot centers are 2 * radius + gap apart. With radius 7.5 and gap 15, the outer dots sit
        // 30 px left and right of the middle.
        dot1.drawDots(canvas, center - dotGap - dotRadius * 2);
        dot2.drawDots(canvas, center);
        dot3.drawDots(canvas, center + dotGap + dotRadius * 2);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            start();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recorded before cancelling, so that onAttachedToWindow can restart the animation when
        // the view comes back.
        resumeOnAttach = animator != null && animator.isStarted();
        cancelAnimator();
    }

    public void start() {
        cancelAnimator();
        animator = ValueAnimator.ofFloat(0, 1);

        // All dots begin at the vertical middle, and direction -1 makes any trail circles stack
        // below the dot.
        dot1.progress = 0.5f;
        dot2.progress = 0.5f;
        dot3.progress = 0.5f;
        dot1.direction = -1;
        dot2.direction = -1;
        dot3.direction = -1;

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            int frameCount = 0;
            private float lastFraction = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float fraction = animation.getAnimatedFraction();

                // the fraction wrapped around: one more cycle has passed
                if (lastFraction > 0.9f && fraction < 0.1f) {
                    frameCount++;
                }
                lastFraction = fraction;

                final float currentFraction = fraction + frameCount;

                dot1.setProgress(computeOffset(0.5f, currentFraction), DotState.DROPPING);

                float dot2Fraction = currentFraction - delay1;
                float dot3Fraction = currentFraction - delay2;

                // the second and third dot start later in the first cycle
                if (frameCount == 0) {
                    // Until each delay is reached, computeOffset(0.5, 0) gives 0.5, so the later
                    // dots rest at the middle instead of taking a negative value.
                    if (fraction < delay1) {
                        dot2Fraction = 0;
                    }
                    if (fraction < delay2) {
                        dot3Fraction = 0;
                    }
                }

                dot2.setProgress(computeOffset(0.5f, dot2Fraction), DotState.DROPPING);
                dot3.setProgress(computeOffset(0.5f, dot3Fraction), DotState.DROPPING);
            }
        });

        animator.setDuration(duration);
        animator.setRepeatCount(Integer.MAX_VALUE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());

        animator.start();
    }

    private class DotState {
        public static final int RISING = 1;
        public static final int DROPPING = 2;

        int mode = RISING;
        int direction = 1;
        float progress = 0.0f;

        public void drawDots(Canvas canvas, float x) {
            if (progress < 0) {
                return;
            }

            // In DROPPING mode, the only mode start() uses, visibleCount is 1, so a single circle
            // in dotPaints[0] is drawn at viewHeight * progress.
            final int count = visibleCount(progress);
            float by = mode == RISING
                    ? (progress <= 0.5f ? viewHeight * progress : viewHeight * 0.5f)
                    : viewHeight * progress;

            for (int i = 0; i < count; i++) {
                canvas.drawCircle(x, by - dotSpacing * direction * i, dotRadius, dotPaints[i]);
            }
        }

        public void setProgress(float progress, int mode) {
            this.mode = mode;
            this.progress = progress;
            invalidate();
        }

        private int indexFor(float progress) {
            // Counts how many 1/dotCount steps progress passes, plus one, capped at dotCount. With
            // 7 paints, 0.3 passes 1/7 and 2/7 but not 3/7, which gives 3.
            final float part = 1.0f / dotCount;
            float checkpoint = part;
            int index = 1;
            while (index < dotCount && progress > checkpoint) {
                index++;
                checkpoint += part;
            }
            return index;
        }

        private int reverseIndex(float progress) {
            return dotCount - indexFor(progress) + 1;
        }

        private int visibleCount(float progress) {
            int count = 1;
            if (mode == RISING) {
                if (progress <= 0.25f) {
                    // In RISING mode the trail grows over the first quarter of progress and
                    // shrinks over the second; from 0.5 on, a single circle is drawn.
                    count = indexFor(progress / 0.25f);
                } else if (progress <= 0.5f) {
                    count = reverseIndex((progress - 0.25f) / 0.25f);
                }
            } else if (mode == DROPPING) {

            }
            return count;
        }
    }

    private float computeOffset(float base, float process) {
        float offset;

        // A triangle wave around base over one unit of process: base at 0, base + bounceHeight at
        // 0.25, base at 0.5, base - bounceHeight at 0.75 and base again at 1.
        if (process <= 0.25f) {
            offset = base + (bounceHeight * process / 0.25f);
        } else if (process <= 0.5f) {
            offset = base + (2 * bounceHeight - (bounceHeight * process / 0.25f));
        } else if (process <= 0.75f) {
            offset = base - (bounceHeight * (process - 0.5f) / 0.25f);
        } else if (process <= 1f) {
            offset = base - (2 * bounceHeight - (bounceHeight * (process - 0.5f) / 0.25f));
        } else {
            // Beyond 1, only the fractional part counts, with whole numbers mapped to 1. A process
            // of 1.3 acts as 0.3 and gives 0.5 + 0.8 * 0.06 = 0.548.
            final float fraction = (process - (int) process);
            offset = computeOffset(base, 0.0f != fraction ? fraction : 1f);
        }

        return offset;
    }

    public TripleDotLoadingView setDotRadius(float dotRadius) {
        this.dotRadius = density * dotRadius;
        return this;
    }

    public TripleDotLoadingView setDotGap(float dotGap) {
        this.dotGap = density * dotGap;
        return this;
    }

    public TripleDotLoadingView setDotSpacing(float dotSpacing) {
        this.dotSpacing = density * dotSpacing;
        return this;
    }

    private boolean autoStop = false;

    public TripleDotLoadingView setAutoStop(boolean autoStop) {
        this.autoStop = autoStop;
        return this;
    }

    public void stop() {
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
        if (autoStop) {
            // With autoStop on, hiding cancels the animator and showing calls start(), which
            // restarts the dots from the middle with the cycle count back at zero.
            if (visibility == View.INVISIBLE || visibility == View.GONE) {
                stop();
            } else if (visibility == View.VISIBLE) {
                start();
            }
        }
    }
}
