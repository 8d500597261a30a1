/*
 * Stand-in for an obfuscated photo-zoom attacher (g.a.a.a.d, written d_2 by the decompiler; a
 * PhotoViewAttacher-like class served by no registry under this name). Attached to an ImageView,
 * it fits the picture in the view, zooms it with a pinch between 1x and the maximum scale set by
 * b(int), pans it while zoomed, resets it on a double tap, and reports single taps to the d_3
 * listener: a(view, x, y) with x and y as fractions of the shown picture, or a() for a tap
 * outside it.
 */
package g.a.a.a;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class d_2 implements View.OnTouchListener, View.OnLayoutChangeListener {
    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private float maxScale = 3f;
    private d_3 tapListener;

    public d_2(ImageView view) {
        imageView = view;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    RectF rect = getDisplayRect();
                    float x = e.getX() - imageView.getPaddingLeft();
                    float y = e.getY() - imageView.getPaddingTop();
                    if (rect != null && rect.contains(x, y)) {
                        tapListener.a(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
                    } else {
                        tapListener.a();
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomMatrix.reset();
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                apply();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                imageView.performLongClick();
            }
        });
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                float target = Math.max(1f, Math.min(maxScale, scale * factor));
                factor = target / scale;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        updateBaseMatrix();
    }

    /**
     * Sets the largest zoom, as a multiple of the fitted size.
     */
    public void b(int scale) {
        maxScale = scale;
    }

    public void a(d_3 listener) {
        tapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            updateBaseMatrix();
        }
    }

    private float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Fits the drawable in the view, centred (as FIT_CENTER does).
     */
    private void updateBaseMatrix() {
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        baseMatrix.reset();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, viewWidth, viewHeight);
            baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        zoomMatrix.reset();
        apply();
    }

    /**
     * Centres a picture smaller than the view and keeps a larger one covering it, then shows the
     * result. Coordinates are inside the view's padding, as the image matrix is.
     */
    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        RectF rect = getDisplayRect();
        if (rect != null) {
            float width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            float height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            float dx = 0;
            float dy = 0;
            if (rect.width() <= width) {
                dx = (width - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < width) {
                dx = width - rect.right;
            }
            if (rect.height() <= height) {
                dy = (height - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < height) {
                dy = height - rect.bottom;
            }
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(zoomMatrix);
        }
        imageView.setImageMatrix(drawMatrix);
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * Tap listener: a(view, x, y) for a tap on the picture, a() for a tap outside it.
     */
    public interface d_3 {
        void a(View view, float x, float y);

        void a();
    }
}
