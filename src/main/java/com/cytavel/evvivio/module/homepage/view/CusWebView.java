/*
 * Draws the web view with its four visible corners cut into transparent rounded arcs. Each draw
 * renders the view into a new bitmap of the size given to setClipSize. The canvas is shifted by
 * the current scroll, so the visible area lands at the bitmap origin. Each corner is then erased
 * with a DST_OUT paint, and the bitmap is drawn back at the scroll offset and recycled.
 * setClipSize must set a positive width and height before the first draw, because
 * Bitmap.createBitmap rejects zero sizes.
 */
package com.cytavel.evvivio.module.homepage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.cytavel.evvivio.module.base.webview.view.BaseWebView;

public class CusWebView extends BaseWebView {

    private Paint layerPaint;
    /**
     * DST_OUT clears destination pixels wherever the mask is drawn, so each corner path turns
     * transparent.
     */
    private Paint maskPaint;

    private int visibleWidth;
        private int visibleHeight;
    private int scrollX;
    private int scrollY;
    /**
     * Corner radius in pixels, shared by all four corners.
     */
    private float radius;

    public CusWebView(Context context) {
        super(context);
        initPaints(context);
    }

    public CusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public CusWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        maskPaint = new Paint ();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint ();
        layerPaint.setXfermode(null);
    }

    public void setClipSize(int visibleWidth, int visibleHeight, float radius) {
        this.radius = radius;
        this.visibleWidth = visibleWidth;
        this.visibleHeight = visibleHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        //当前滚动位置，即可见区域左上角的坐标
        scrollX = getScrollX();
        scrollY = getScrollY();

        //生成一个空的bitmap
        Bitmap newBitmap = Bitmap.createBitmap(visibleWidth, visibleHeight, Bitmap.Config.ARGB_8888);
        //新申请一个画布
        Canvas newCanvas = new Canvas (newBitmap);
        // With scroll (0, 300), content at y 300 lands on bitmap row 0, so the paths below can use
        // content coordinates.
        newCanvas.translate(-scrollX, -scrollY);
        //在新的画布里面调用最原始的方法，将webview的内容画到newCanvas里面去
        super.draw(newCanvas);
        //然后把webview的四个角裁成透明的圆角

        drawTopLeftCorner (newCanvas);
        drawTopRightCorner (newCanvas);
        drawBottomLeftCorner (newCanvas);
        drawBottomRightCorner (newCanvas);

        // Drawn at the scroll offset because the bitmap covers only the visible area.
        canvas.drawBitmap(newBitmap, scrollX, scrollY, layerPaint);
        // Recycled right after drawing, since the next draw creates a new bitmap.
        newBitmap.recycle ();
    }

    /**
     * Each corner path runs along two edges of the corner, then adds a quarter arc of a 2 * radius
     * oval placed in that corner; close seals the shape, and the area between the edges and the
     * arc is erased.
     */
    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path ();
        path.moveTo (scrollX, radius);
        path.lineTo (scrollX, scrollY);
        path.lineTo (radius, scrollY);
        path.arcTo (new RectF (scrollX, scrollY, scrollX + radius * 2, scrollY + radius * 2), -90, -90);
        path.close ();
        canvas.drawPath (path, maskPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path ();
        path.moveTo (scrollX, scrollY + visibleHeight - radius);
        path.lineTo (scrollX, scrollY + visibleHeight);
        path.lineTo (scrollX + radius, scrollY + visibleHeight);
        // The arc runs from 90 to 180 degrees, from the oval's bottom point to its left point;
        // arcTo first draws a line to the arc's start.
        path.arcTo (new RectF (scrollX, scrollY + visibleHeight - radius * 2, scrollX + radius * 2, scrollY + visibleHeight), 90, 90);
        path.close ();
        canvas.drawPath (path, maskPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path ();
        path.moveTo (scrollX + visibleWidth - radius, scrollY + visibleHeight);
        path.lineTo (scrollX + visibleWidth, scrollY + visibleHeight);
        path.lineTo (scrollX + visibleWidth, scrollY + visibleHeight - radius);
        // The arc starts at 0 degrees, the right point of the oval, which equals the path's last
        // point (right edge, bottom minus radius); it then sweeps to the bottom point.
        path.arcTo (new RectF (scrollX + visibleWidth - radius * 2, scrollY + visibleHeight - radius * 2, scrollX + visibleWidth, scrollY + visibleHeight), 0, 90);
        path.close ();
        canvas.drawPath (path, maskPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path ();
        path.moveTo (scrollX + visibleWidth, scrollY + radius);
        path.lineTo (scrollX + visibleWidth, scrollY);
        path.lineTo (scrollX + visibleWidth - radius, scrollY);
        // Starts at -90 degrees, the top point of the oval, which equals the last point (right
        // minus radius, top), and sweeps clockwise to the right point.
        path.arcTo (new RectF (scrollX + visibleWidth - radius * 2, scrollY, scrollX + visibleWidth, scrollY + radius * 2), -90, 90);
        path.close ();
        canvas.drawPath (path, maskPaint);
    }

}
