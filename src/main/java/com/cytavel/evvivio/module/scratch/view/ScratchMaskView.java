/*
 * Scratch-card overlay: a mask bitmap is painted into an off-screen buffer, and the user's finger
 * path is erased from it to reveal what lies beneath. The buffer and its canvas are created lazily
 * on the first draw. Each touch event then repaints the whole mask and redraws the accumulated
 * path with a clearing paint. When a finger lifts and the path's bounding box is large enough, the
 * view hides itself after a short delay, and reset restores the full mask. setMaskPic swaps in a
 * mask image from the disk cache when one is available.
 */
package com.cytavel.evvivio.module.scratch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.base.task.ImageDownloadTask;
import com.cytavel.evvivio.module.base.util.BitmapDecoder;
import com.cytavel.evvivio.module.base.util.DiskCache;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

public class ScratchMaskView extends View  {

    private boolean scratched;
    private Bitmap drawBuffer; //绘图缓冲区
    private Paint strokePaint; //绘制笔笔迹
    private Paint bitmapPaint; //绘制位图的绘制笔
    private Path path;//遮罩曲线
    private Bitmap maskBitmap;//遮罩位图
    private Canvas maskCanvas;

    /**
     * The previous touch point, used as the control point of the next quadTo segment.
     */
    private float lastX,lastY;
    private OnScratchListener scratchListener;

    public ScratchMaskView(Context context) {
        super(context);
        initPaint();
    }

    public ScratchMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ScratchMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint(){
        setScratched(false);
        // The default mask, used until setMaskPic finds a cached image.
        maskBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),R.drawable.scratch_mask_card, null);
        path = new Path();
        strokePaint = new Paint(Paint.DITHER_FLAG);
        bitmapPaint = new Paint();
        strokePaint.setPathEffect(new CornerPathEffect(10));   //圆角效果
        strokePaint.setColor(Color.TRANSPARENT);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setDither(true);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(80.0f);
        // CLEAR mode makes each stroke erase buffer pixels to transparent instead of painting
        // them, and the 80-pixel round stroke sets how wide each scratch is.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Returns null when the URL is empty or not yet cached. When the file is missing, the download
     * task runs on a background thread. This call still returns null.
     */
    private Bitmap loadMaskBitmap(String url){
        DiskCache diskCache = new DiskCache(getContext());
        Bitmap maskBitmapTmp = null;
        if(!TextUtils.isEmpty(url)){
            String filePath = diskCache.getFilePath(url);
            if(filePath != null){
                maskBitmapTmp = BitmapDecoder.decode(filePath, getWidth(), getHeight());
            }else{
                final ImageDownloadTask task = new ImageDownloadTask(getContext(),diskCache,url,null);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        task.run();
                    }
                }).start();
            }
        }
        return maskBitmapTmp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x,y);
                lastX = x;
                lastY = y;
                if(scratchListener != null){
                    scratchListener.onScratchStart();
                }
                break;
            case MotionEvent.ACTION_UP:
                path.quadTo(lastX, lastY, x, y);
                lastX = x;
                lastY = y;
                scheduleHideIfScratched();
                break;
            case MotionEvent.ACTION_MOVE:
                path.quadTo(lastX, lastY, x, y);
                lastX = x;
                lastY = y;
                break;

        }
        // The mask is repainted in full before the path is drawn, so erasing always starts from an
        // intact mask. The path keeps every stroke since the last reset, so earlier scratches stay
        // cleared. Before the first onDraw, maskCanvas is null and the event only records the
        // path.
        if(maskCanvas != null){
            maskCanvas.drawBitmap(maskBitmap,0,0,bitmapPaint);
            maskCanvas.drawPath(path, strokePaint);
        }
        invalidate();
        // Consuming ACTION_DOWN is what lets the later MOVE and UP events of the same gesture
        // arrive here.
        return true;
    }


    public OnScratchListener getOnScratchListener() {
        return scratchListener;
    }

    public void setOnScratchListener(OnScratchListener onScratchListener) {
        this.scratchListener = onScratchListener;
    }

    /**
     * Uses the bounding box of all strokes, not the erased area. A path spanning 300 by 300 pixels
     * gives 90000 and hides the view 500 ms later, while 200 by 300 gives 60000 and does not.
     * Because the path accumulates, several small strokes far apart can pass the threshold
     * together.
     */
    private void scheduleHideIfScratched() {
        RectF rectF = new RectF();
        path.computeBounds(rectF,true);
        float partialArea = rectF.width() * rectF.height();
        if (partialArea > 80000.0f) {
            postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            ScratchMaskView.this.hide();
                        }
                    },
                    500
            );
        }
    }

    private void hide(){
        setVisibility(View.GONE);
    }

    public boolean isScratched() {
        return scratched;
    }

    public void setMaskPic(String url){
        Bitmap temp = loadMaskBitmap(url);
        // Decoding uses the view's current width and height; when nothing is cached yet, the
        // current mask stays in place.
        if(temp != null){
            maskBitmap = temp;
            maskCanvas.drawBitmap(maskBitmap,0,0,bitmapPaint);
        }
        invalidate();
    }
    public void setScratched(boolean scratched) {
        this.scratched = scratched;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The buffer is built once, at the size the view has on its first draw, and every later
        // draw and touch reuses it.
        if(drawBuffer == null || maskCanvas == null){
            drawBuffer = Bitmap.createBitmap(getWidth(),getHeight(), Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(drawBuffer);
            maskCanvas.drawBitmap(maskBitmap,0,0,bitmapPaint);
        }
        canvas.drawBitmap(drawBuffer,0,0,bitmapPaint);
    }

    public void reset(){
        setScratched(false);

        setVisibility(VISIBLE);
        // The path must be cleared because every touch event redraws the whole path; the mask is
        // then painted over the old buffer.
        path.reset();
        maskCanvas.drawBitmap(maskBitmap,0,0,bitmapPaint);

        invalidate();
    }

    public interface OnScratchListener{
        void onScratchStart();
    }
}
