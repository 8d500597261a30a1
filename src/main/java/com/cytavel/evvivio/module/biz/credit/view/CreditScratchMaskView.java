/*
 * Draws a mask image into an offscreen bitmap and erases it along the user's finger path, so
 * whatever lies behind this view shows through the cleared pixels. Touch events grow one Path, and
 * after each event the full mask is repainted and the whole path is erased again with a CLEAR-mode
 * stroke. The scratched flag marks an active round: the first ACTION_DOWN sets it, schedules a
 * 3-second timeout and reports onScratchStarted. The round then completes either when the timeout
 * fires or when the path's bounding box gets large enough, and claimCompletion lets only one of
 * these hide the view and report onScratchCompleted. reset starts a new round, and setMaskPic can
 * swap in a mask image from the disk cache.
 */
package com.cytavel.evvivio.module.biz.credit.view;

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

import com.cytavel.evvivio.module.base.task.ImageDownloadTask;
import com.cytavel.evvivio.module.base.util.BitmapDecoder;
import com.cytavel.evvivio.module.base.util.DiskCache;
import com.cytavel.evvivio.module.biz.credit.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.util.Timer;
import java.util.TimerTask;

public class CreditScratchMaskView extends View {

    /**
     * Offscreen bitmap at the view's size, created in the first onDraw; it is what the view
     * actually paints.
     */
    private Bitmap cachedBitmap;
    /**
     * Image repainted onto cachedBitmap before each erase; starts as the bundled drawable and may
     * be replaced by setMaskPic.
     */
    private Bitmap maskBitmap;
    /**
     * Draws into cachedBitmap; null until the first onDraw, so touch handling, setMaskPic and
     * reset only draw once it exists.
     */
    private Canvas maskCanvas;
    private Path path;
    private Paint bitmapPaint;
    private Paint strokePaint;
    /**
     * True from the first touch of a round until completion is claimed; the main thread and the
     * timer thread both read and clear it.
     */
    private boolean scratched;
    /**
     * Previous touch point, the start of the next path segment.
     */
    private float lastX;
    private float lastY;

    private ScratchListener scratchListener;
    /**
     * Holds the pending timeout; startTimer replaces it because a cancelled java.util.Timer cannot
     * schedule new tasks.
     */
    private Timer timer = new Timer();

    public CreditScratchMaskView(Context context) {
        super(context);
        init();
    }

    public CreditScratchMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CreditScratchMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // 类初始化
    private void init() {
        setScratched(false);
        // Drawn at the origin without scaling, so a mask smaller than the view leaves the rest of
        // the view uncovered.
        maskBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.credit_scratch_mask_bg, null);

        path = new Path();

        strokePaint = new Paint(Paint.DITHER_FLAG);
        bitmapPaint = new Paint();

        // CLEAR mode makes the stroke set pixels to transparent whatever its color; the 80 px
        // width with round caps sets how wide each finger track erases.
        strokePaint.setPathEffect(new CornerPathEffect(10));
        strokePaint.setColor(Color.TRANSPARENT);
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setDither(true);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(80);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Returns a bitmap only on a disk-cache hit, decoded to the current view size. On a miss it
     * starts the download on a background thread and returns null. An empty or null url also
     * returns null.
     */
    private Bitmap loadMaskBitmap(String url) {
        DiskCache diskCache = new DiskCache(getContext());
        if (!TextUtils.isEmpty(url)) {
            String cached = diskCache.getCachedPath(url);
            if (cached != null) {
                return BitmapDecoder.decodeBitmap(cached, getWidth(), getHeight());
            }

            // The task is given the same cache; its result is not applied here, so the new mask
            // appears only if setMaskPic is called again after the download lands.
            ImageDownloadTask task = new ImageDownloadTask(getContext(), diskCache, url, null);
            new Thread(task).start();
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // 橡皮檫模式关键点
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starts a new subpath without clearing the old one, so earlier strokes in the
                // round stay erased.
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                // Only the first press of a round starts the timeout and reports the start; later
                // presses just add strokes.
                if (!scratched) {
                    scratched = true;
                    startTimer();
                    if (scratchListener != null) {
                        scratchListener.onScratchStarted();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The control point equals the path's current point, so each segment is straight;
                // the CornerPathEffect rounds the joins.
                path.quadTo(lastX, lastY, x, y);
                lastX = x;
                lastY = y;
                checkScratchedArea();
                break;
            case MotionEvent.ACTION_UP:
                path.quadTo(lastX, lastY, x, y);
                lastX = x;
                lastY = y;
                checkScratchedArea();
                break;
        }

        // Repainting the mask first and then erasing the whole path keeps the cleared area exactly
        // equal to the accumulated path.
        if (maskCanvas != null) {
            maskCanvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
            maskCanvas.drawPath(path, strokePaint);
        }

        invalidate();
        // Consuming every event is what makes MOVE and UP reach this view after DOWN.
        return true;
    }

    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Runs on the Timer's own thread, so onScratchCompleted is called off the main thread on
        // this path, and hideMask posts the visibility change.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Does nothing if the area check or reset has already cleared the flag.
                if (!claimCompletion()) {
                    return;
                }
                hideMask();
                if (scratchListener != null) {
                    scratchListener.onScratchCompleted();
                }
            }
        };
        // The round completes 3000 ms after its first press, however little was scratched.
        timer.schedule(task, 3000);
    }

    public ScratchListener getOnScratchListener() {
        return scratchListener;
    }

    public void setOnScratchListener(ScratchListener scratchListener) {
        this.scratchListener = scratchListener;
    }

    /**
     * Uses the path's bounding box, not the erased pixels, and ignores the stroke width. For
     * example a 400 by 300 box gives exactly 120000 and does not complete, while 401 by 300 does;
     * a single tap adds no area.
     */
    private void checkScratchedArea() {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        if (bounds.width() * bounds.height() > 120000) {
            if (claimCompletion()) {
                // Stops the pending timeout; its task would be rejected by claimCompletion anyway.
                timer.cancel();
                hideMask();
                if (scratchListener != null) {
                    scratchListener.onScratchCompleted();
                }
            }
        }
    }

    // Only the first caller of a round gets true; the timer thread and the main thread share it.
    private synchronized boolean claimCompletion() {
        if (!scratched) {
            return false;
        }
        scratched = false;
        return true;
    }

    // 在主线程隐藏自己
    private void hideMask() {
        scratched = false;
        // setVisibility must run on the main thread, and hideMask is also called from the timer
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        });
    }

    /**
     * 设定遮罩图片
     */
    public void setMaskPic(String picUrl) {
        // Before the first onDraw, maskCanvas does not exist yet and onDraw paints the new mask.
        // A cache miss returns null and keeps the current mask.
        Bitmap loaded = loadMaskBitmap(picUrl);
        if (loaded != null) {
            maskBitmap = loaded;
            if (maskCanvas != null) {
                // Paints the new mask over the erased areas; they show again until the next touch
                // event repaints and erases the path.
                maskCanvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
            }
        }
        invalidate();
    }

    /**
     * Setting true before a round means the next press neither starts the timeout nor reports a
     * start; false re-arms that.
     */
    public void setScratched(boolean scratched) {
        this.scratched = scratched;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap keeps the size from the first draw and is not rebuilt on resize;
        // Bitmap.createBitmap rejects a zero width or height, so the view needs a real size when
        // first drawn.
        if (cachedBitmap == null || maskCanvas == null) {
            cachedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(cachedBitmap);
            maskCanvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
        }
        canvas.drawBitmap(cachedBitmap, 0, 0, bitmapPaint);
    }

    /**
     * onScratchStarted comes from touch handling on the main thread; onScratchCompleted comes from
     * the main thread or from the timer thread.
     */
    public interface ScratchListener {
        public void onScratchStarted();
        public void onScratchCompleted();
    }

    /**
     * Starts a new round: clears the path, repaints the full mask and stops a pending timeout.
     * Before the first draw there is no maskCanvas yet, and onDraw paints the full mask.
     */
    public void reset() {
        setScratched(false);
        setVisibility(VISIBLE);
        path.reset();
        if (maskCanvas != null) {
            maskCanvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
        }
        invalidate();
        if (timer != null) {
            // No new timeout is scheduled here; the next first press of the round schedules one.
            timer.cancel();
        }
    }
}
