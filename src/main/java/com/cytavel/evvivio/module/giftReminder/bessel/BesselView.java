/*
 * Draws a filled curve on a transparent surface layered above the window, with a bitmap centred on
 * the curve's midpoint. The constructor sets up the surface, the paint and three control points.
 * loadCenterBitmap then decodes the bitmap and triggers drawCurve, and surfaceCreated draws again
 * once the surface exists, because a draw before then gets no canvas.
 */
package com.cytavel.evvivio.module.giftReminder.bessel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class BesselView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder holder = null;

    /**
     * The constructor adds three control points. Their x runs from -10 to screen width + 10, so
     * both ends of the sampled curve fall just past the screen edges, and their y values are 0, 0
     * and -1.
     */
    private List<BesselCurve.ControlPoint> points = new ArrayList<>();

    private Paint linePaint = null;

    private Path curvePath = new Path();

    private Bitmap centerBitmap = null;

    private Paint centerPaint;

    public BesselView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 透明
        setBackgroundColor(0);

        // 画在顶层
        setZOrderOnTop(true);

        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.addCallback(this);

        // 画笔
        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.red_ff4258));
        linePaint.setDither(true);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        centerPaint = new Paint();

        // cp1
        points.add(new BesselCurve.ControlPoint(-10, 0));
        // cp2
        points.add(new BesselCurve.ControlPoint(DensityUtil.getScreenWidth() / 2, 0));

        // cp3
        points.add(new BesselCurve.ControlPoint(DensityUtil.getScreenWidth() + 10, -1));

        loadCenterBitmap();
    }

    private void drawCurve() {
        // lockCanvas returns null while the surface is not valid, as when the constructor's call
        // to loadCenterBitmap runs before surfaceCreated; that draw is simply skipped.
        final Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }

        // 清除之前绘制的贝塞尔曲线
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        curvePath.reset();

        // Samples t = i/100 for i from 0 to 99, so the path joins 100 points from t = 0 up to t =
        // 0.99.
        final int PRECISION = 100;

        BesselCurve.ControlPoint mid = null;
        for (int i = 0; i < PRECISION; i++) {
            BesselCurve.ControlPoint cp = BesselCurve.computePoint(points, i / (float) PRECISION);
            if (i == 0) {
                curvePath.moveTo(cp.x, cp.y);
            } else {
                // The sample at i = 50 (t = 0.5) marks the midpoint; with PRECISION at 100, mid is
                // always set before the bitmap is drawn.
                if (i == PRECISION / 2) {
                    mid = new BesselCurve.ControlPoint(cp.x, cp.y);
                }
                curvePath.lineTo(cp.x, cp.y);
            }
        }

        // 画贝塞尔曲线
        canvas.drawPath(curvePath, linePaint);

        // 画中圆
        if (centerBitmap != null) {
            float centerRadius = 1.0f;
            // Centres the bitmap on the midpoint and moves it down by centerRadius; for example, a
            // 24 px wide bitmap at mid.x 540 is drawn from x = 528.
            canvas.drawBitmap(centerBitmap,
                    mid.x - centerBitmap.getWidth() / 2, mid.y - centerBitmap.getHeight() / 2 +centerRadius,
                    centerPaint);
        }

        holder.unlockCanvasAndPost(canvas);
    }

    public void loadCenterBitmap() {
        centerBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.icon_grey_center_point);
        drawCurve();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawCurve();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
