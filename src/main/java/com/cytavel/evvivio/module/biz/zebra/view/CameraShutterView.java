/*
 * Paints a shutter of two filled bars that begin by covering the whole view and then slide apart
 * toward the top and bottom edges. They move over a set duration after a start delay, and an
 * optional listener is then told the animation ended. startAnimation records the start time and
 * triggers a redraw. Each onDraw then works out the fraction from the clock and invalidates again
 * until the fraction reaches 1. The bar geometry uses the size stored by onSizeChanged, so drawing
 * happens only after the view has been laid out.
 */
package com.cytavel.evvivio.module.biz.zebra.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.cytavel.evvivio.module.biz.zebra.R;

public class CameraShutterView extends View {

  public CameraShutterView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CameraShutterView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CameraShutterView, defStyle, 0);
    try {
      duration = a.getInteger(R.styleable.CameraShutterView_duration, 1000);
      startDelay = a.getInteger(R.styleable.CameraShutterView_offset, 500);
      shutterColor = a.getColor(R.styleable.CameraShutterView_shutterColor, Color.BLACK);
    } finally {
      a.recycle();
    }

    paint = new Paint() {
      {
        this.setColor(shutterColor);
        this.setStyle(Style.FILL);
      }
    };
  }

  /**
   * With a factor other than 1, AccelerateInterpolator returns t raised to 2×factor, so the bars
   * open as t^1.6 and start slowly.
   */
  private final Interpolator interpolator = new AccelerateInterpolator( 0.8f);
  private int shutterColor;
  private int startDelay;
  private int duration;

  private float startFraction = 0;
  private float endFraction = 1;
  private float currentFraction = startFraction;
  private long startTime = -1;
  private Paint paint;
  private Point size;

  private AnimationListener animationListener;

  @Override
  public void onDraw(Canvas canvas) {
    if (startTime != -1) {
      // startTime lies startDelay in the future, so elapsed time is negative during the delay, the
      // fraction clamps to 0 and the shutter stays shut.
      final long uptimeMillis = SystemClock.uptimeMillis() - startTime;
      float last = currentFraction;
      currentFraction = Math.max(0, Math.min(((float) uptimeMillis) / duration, 1));
      // Keeps the larger of the previous and the new fraction, so the shutter never moves back
      // toward closed between frames.
      currentFraction = (endFraction - last < endFraction - currentFraction) ? last : currentFraction;

      drawShutter(canvas);
      // The min clamp makes the fraction exactly 1 once elapsed time reaches duration, so this
      // equality ends the redraw loop.
      if (currentFraction == endFraction) {
        finishAnimation();
      } else {
        invalidate();
      }
    } else {
      drawShutter(canvas);
    }
  }

  /**
   * With duration 1000 at 250 ms, the fraction is 0.25 and the interpolation gives about 0.109.
   * For a height of 1000, the top bar then covers 0 to about 446 and the bottom bar covers about
   * 554 to 1000.
   */
  private void drawShutter(Canvas canvas) {
    float speedFraction = interpolator.getInterpolation(currentFraction);
    canvas.drawRect(0, 0, size.x, (size.y / 2) * (1 - speedFraction), paint);
    canvas.drawRect(0, (size.y / 2) + (size.y / 2) * speedFraction, size.x, size.y, paint);
  }

  public static interface AnimationListener {
    void onAnimationEnd();
  }

  public void startAnimation() {
    // Calls made while an animation runs are ignored, and a restart becomes possible only after
    // finishAnimation resets startTime to -1.
    if (startTime == -1) {
      startTime = SystemClock.uptimeMillis() + startDelay;
      startFraction = 0;
      endFraction = 1;
      currentFraction = startFraction;
      invalidate();
    }
  }

  public void setAnimationListener(AnimationListener animationListener) {
    this.animationListener = animationListener;
  }

  /**
   * The guard makes the listener fire once per run, even if this is called again.
   */
  void finishAnimation() {
    if (startTime != -1) {
      startTime = -1;
      if (this.animationListener != null)
        this.animationListener.onAnimationEnd();
    }
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    if (w != oldw || h != oldh)
      size = new Point(w, h);
  }
}
