/*
 * Lays out children as a RelativeLayout and, behind them, fills itself with a translucent colour.
 * A clear rectangle is left over the child with id finder, giving a dimmed surround around a scan
 * window. The dim layer is painted into an offscreen bitmap, which onSizeChanged allocates,
 * detaching frees, and onDraw rebuilds when it is missing. Each frame, getFinderRect maps the
 * finder's bounds into this layout's coordinates.
 */
package com.cytavel.evvivio.module.biz.zebra.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytavel.evvivio.module.biz.zebra.R;

public class ZebraFinderBackground extends RelativeLayout {

  public static final String TAG = ZebraFinderBackground.class.getSimpleName();

  private Bitmap bitmap;
  private Canvas canvas;
  private Rect finderRect;
  private int backgroundColor;
  private Paint clearPaint;

  public ZebraFinderBackground(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ZebraFinderBackground(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // A ViewGroup skips its own onDraw by default, and this call turns that drawing back on.
    setWillNotDraw(false);

    TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ZebraFinderBackground, defStyle, 0);
    try {
      // The default 0x80000000 is black at about half opacity.
      backgroundColor = a.getColor(R.styleable.ZebraFinderBackground_backgroundColor, 0x80000000);
    } finally {
      a.recycle();
    }

    clearPaint = new Paint() {
      {
        this.setColor(0xFFFFFFFF);
        // CLEAR sets covered pixels to fully transparent whatever the paint colour is. Drawing it
        // into the private bitmap cuts the hole only in the dim layer.
        this.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      }
    };
  }

  @Override
  public void onDraw(Canvas canvas) {
    final Rect finder = getFinderRect();
    // detaching releases the bitmap, and attaching again at the same size calls no onSizeChanged
    if (bitmap == null) onSizeChanged(getWidth(), getHeight(), 0, 0);

    // dim everything except the finder area
    bitmap.eraseColor(Color.TRANSPARENT);
    this.canvas.drawColor(backgroundColor);
    this.canvas.drawRect(finder, clearPaint);

    // Children are drawn after this, so they sit above the dim layer.
    canvas.drawBitmap(bitmap, 0, 0, null);

    super.onDraw(canvas);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    // The bitmap is only reallocated when the size actually changes. onDraw makes it when missing.
    if (w != oldw || h != oldh) {
      // The previous bitmap is recycled before it is replaced.
      if (bitmap != null) bitmap.recycle();
      bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      canvas = new Canvas(bitmap);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (bitmap != null) bitmap.recycle();
    bitmap = null;
    canvas = null;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
  }

  // bounds of the finder view in this layout's coordinates
  public Rect getFinderRect() {
    if (finderRect == null) {
      // A single Rect is reused, so every caller gets the same instance, which the next call
      // overwrites.
      finderRect = new Rect();
    }

    View finder = findViewById(R.id.finder);

    // With no finder child, the rect keeps its previous bounds, which are empty on the first call,
    // so nothing is cleared.
    if (finder != null) {
      finderRect.set(finder.getLeft(), finder.getTop(), finder.getRight(), finder.getBottom());
      // Each ancestor's left and top are added up to this layout. For example, a finder at (20,30)
      // inside a child at (100,200) yields a rect starting at (120,230).
      while (finder.getParent() != this) {
        finder = (View) finder.getParent();
        finderRect.offset(finder.getLeft(), finder.getTop());
      }
    }

    return finderRect;
  }
}
