/*
 * Draws a recording-style background around the view's centre from three layers. A filled disc
 * grows with the amplitude from an AudioStateProvider. A ring repeatedly expands outward from the
 * base radius and fades while the view is active. A clockwise arc starting at the top shows the
 * provider's progress. onSizeChanged turns the centre, the arc bounds and the radius attributes
 * into pixels, and onDraw keeps invalidating itself while a ring cycle is running.
 */
package com.cytavel.evvivio.module.biz.zebra.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cytavel.evvivio.module.biz.zebra.R;

public class FancyAudioBackground extends View {

  public static final String TAG = FancyAudioBackground.class.getSimpleName();

  private int width;
  private int height;
  private int centerX;
  private int centerY;

  private int maxRadius;

  private int baseRadius;
  private int progressWidth;
  private int progressColor;
  private Paint progressPaint;

  private int ampArtMaxWidth;
  private Paint ampArtPaint;
  private int ampArtColor;

  private int activeCircleMaxHeight;
  private int activeCircleColor;
  private int activeCircleWidth;

  private Paint activeCirclePaint;

  private float radius;

  private RectF arcBounds;

  private int dimStartRadius;
  private int dimEndRadius;
  private int dimRange;

  private long startTime;

  private int duration;
  private int interval;
  private int activeCircleDimStart;
  private int activeCircleDimEnd;

  public FancyAudioBackground(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FancyAudioBackground(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FancyAudioBackground, 0, 0);

    try {
      baseRadius = a.getDimensionPixelSize(R.styleable.FancyAudioBackground_baseRadius, 0);

      progressWidth = a.getDimensionPixelSize(R.styleable.FancyAudioBackground_progressWidth, 5);
      progressColor = a.getColor(R.styleable.FancyAudioBackground_progressColor, Color.DKGRAY);

      ampArtMaxWidth = a.getDimensionPixelSize(R.styleable.FancyAudioBackground_ampArtMaxWidth, 200);
      ampArtColor = a.getColor(R.styleable.FancyAudioBackground_ampArtColor, Color.LTGRAY);

      activeCircleWidth = a.getDimensionPixelSize(R.styleable.FancyAudioBackground_activeCircleWidth, 5);
      // Read as a plain integer so that the codes handled by resolveDimension can be given, and
      // the default of -1 lets the ring grow to half the width.
      activeCircleMaxHeight = a.getInteger(R.styleable.FancyAudioBackground_activeCircleMaxHeight, -1);
      activeCircleColor = a.getColor(R.styleable.FancyAudioBackground_activeCircleColor, Color.GRAY);
      activeCircleDimStart = a.getDimensionPixelSize(R.styleable.FancyAudioBackground_activeCircleDimStart, 0);
      activeCircleDimEnd = a.getDimensionPixelSize(R.styleable.FancyAudioBackground_activeCircleDimEnd, 200);
      duration = a.getInteger(R.styleable.FancyAudioBackground_activeCircleDuration, 2000);
      interval = a.getInteger(R.styleable.FancyAudioBackground_activeCircleInterval, 500);
    } finally {
      a.recycle();
    }

    progressPaint = new Paint() {
      {
        this.setColor(progressColor);
        this.setStrokeWidth(progressWidth);
        this.setStyle(Style.STROKE);
        this.setAntiAlias(true);
      }
    };

    ampArtPaint = new Paint() {
      {
        this.setColor(ampArtColor);
        this.setStyle(Style.FILL);
        this.setAntiAlias(true);
      }
    };

    activeCirclePaint = new Paint() {
      {
        this.setColor(activeCircleColor);
        this.setStrokeWidth(activeCircleWidth);
        this.setStyle(Style.STROKE);
        this.setAntiAlias(true);
      }
    };

    // The progress stroke is centred on its path, so placing the path half a stroke outside
    // baseRadius puts the stroke's inner edge on baseRadius. For example, base 100 and width 5
    // give 102, because of integer division.
    radius = baseRadius + progressWidth / 2;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    this.width = w;
    this.height = h;

    centerX = width / 2;
    centerY = height / 2;

    arcBounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

    maxRadius = resolveDimension(activeCircleMaxHeight);
    dimStartRadius = resolveDimension(activeCircleDimStart);
    dimEndRadius = resolveDimension(activeCircleDimEnd);
    dimRange = dimEndRadius - dimStartRadius;
  }

  // -1, -2 and -3 stand for half the width, half the height and half the smaller side
  protected int resolveDimension(int dim) {
    // Any other value, including an ordinary pixel size, is returned unchanged. For example, a
    // 600×400 view with -3 gives 200.
    switch (dim) {
      case -1:
        dim = width / 2;
        break;
      case -2:
        dim = height / 2;
        break;
      case -3:
        dim = Math.min(height, width) / 2;
        break;
    }

    return dim;
  }

  private boolean active;

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    long current = System.currentTimeMillis();

    float amp = 0;
    if (holder != null) {
      amp = holder.getAmplitude();
      // The disc radius is baseRadius plus amplitude times ampArtMaxWidth, so an amplitude of 0.5
      // with the default 200 adds 100 pixels.
      canvas.drawCircle(centerX, centerY, ampArtMaxWidth * amp + baseRadius, ampArtPaint);
    }

    if (startTime == 0) {
      startTime = current;
    }
    boolean invalidate = (startTime != -1);
    if (invalidate) {
      // Elapsed time over duration, so 500 ms of a 2000 ms cycle gives 0.25.
      float progress = Math.abs(current - startTime) / (float) duration;

      // Progress is exactly 0 on the frame that just started a cycle, and it is above 1 in the
      // pause after the ring finishes. While active, no ring is drawn until duration plus interval
      // has passed and a new cycle begins. When inactive, the loop stops at -1.
      if (progress > 1 || progress == 0) {
        if (active) {
          activeCirclePaint.setAlpha(255);

          if (Math.abs(current - startTime) > duration + interval)
            startTime = current;
        } else {
          startTime = -1;
        }
      } else {
        // This local radius is the ring's distance beyond baseRadius and hides the field of the
        // same name. For example, 0.25 of a maxRadius of 300 gives 75.
        float radius = maxRadius * progress;
        // Opacity falls linearly from 1 at dimStartRadius to 0 at dimEndRadius and is clamped
        // outside that span. With 0 and 200, a ring at 75 gets 0.625, which is alpha 159.
        float alphaProgress = Math.min(Math.max(1 - (radius - dimStartRadius) / dimRange, 0), 1);

        activeCirclePaint.setAlpha((int) (alphaProgress * 0xff));
        canvas.drawCircle(centerX, centerY, radius + baseRadius, activeCirclePaint);
      }
    }

    if(holder != null) {
      float progress = holder.getProgress();
      // An angle of -90 degrees starts at twelve o'clock, and a positive sweep runs clockwise, so
      // a progress of 0.5 reaches six o'clock.
      canvas.drawArc(arcBounds, -90, progress * 360, false, progressPaint);
    }

    // Frames repeat only while a ring cycle runs. Otherwise the disc and the arc refresh only on
    // outside invalidation, such as setHolder.
    if(startTime != -1) invalidate();
  }

  private AudioStateProvider holder;

  public void setHolder(AudioStateProvider holder) {
    this.holder = holder;
    invalidate();
  }

  public void setActive(boolean active) {
    this.active = active;

    // Passing false does not stop at once: the current ring finishes and onDraw then sets
    // startTime to -1. Passing true mid-cycle restarts the cycle.
    if (active) {
      startTime = 0;
      invalidate();
    }
  }

  public static interface AudioStateProvider {
    float getProgress();
    float getAmplitude();
  }
}
