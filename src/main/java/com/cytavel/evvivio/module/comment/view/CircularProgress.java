/*
 * Draws a circular progress ring: a full white circle with a red arc on top of it. The arc starts
 * at the top and grows clockwise in proportion to progress over maxProgress. setProgress and
 * setMaxProgress store a value and request a redraw, and onMeasure centres a fixed-radius circle
 * in the view. onDraw fires the completion listener once, when the arc reaches a full turn.
 */
package com.cytavel.evvivio.module.comment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.DensityUtil;

/**
 * Description : 环形进度条
 */
public class CircularProgress extends View {

    /**
     * The ring radius is fixed at 14dp whatever the view's size; the bounds are inset by half the
     * stroke so the stroke stays within this radius.
     */
    private int radius = DensityUtil.dp2px(14);
    private int strokeWidth = DensityUtil.dp2px(2);
    private RectF arcBounds;
    private Paint backgroundPaint, progressPaint;
    private int startAngle;
    private int centerX, centerY;
    /**
     * With the default of 360, one unit of progress equals one degree.
     */
    private int maxProgress = 360;
    private int progress;
    /**
     * Set right after the listener fires, so completion is reported only once for this view.
     */
    private boolean completed;

    public CircularProgress(Context context) {
        super(context);
        initPaints();
    }

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CircularProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private ProgressChangeListener progressListener;

    public interface ProgressChangeListener {
        void onProgressComplete();
    }

    public void setOnProgressChangeListener(ProgressChangeListener progressListener) {
        this.progressListener = progressListener;
    }

    private void initPaints() {
        arcBounds = new RectF();

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(getContext().getResources().getColor(R.color.white));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(getContext().getResources().getColor(R.color.red_ff2d47));

        // -90 degrees puts the start of both arcs at twelve o'clock.
        startAngle = -90;
        arcOffset = 0;
    }

    private int arcOffset;

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawArc(arcBounds, startAngle, 360, false, backgroundPaint);
        // Integer maths rounds down to a whole percent first. With maxProgress 360, progress 180
        // gives 50 percent and 180 degrees, while progress 3 gives 0 degrees. Values above
        // maxProgress are capped at a full 360-degree circle.
        int currentArcValue = Math.min((progress * 100 / maxProgress) * 360 / 100, 360);

        canvas.drawArc(arcBounds, startAngle, currentArcValue, false, progressPaint);

        // The listener fires only on an exact 360-degree arc, so progress must reach maxProgress
        // for completion.
        if (currentArcValue == 360 && progressListener != null && !completed) {
            progressListener.onProgressComplete();
            completed = true;
        }
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        // postInvalidate lets these setters be called from threads other than the UI thread.
        postInvalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;

        // arcBounds is already created in initPaints, so the set branch is the one normally taken.
        if (arcBounds == null) {
            arcBounds = new RectF(centerX - radius + strokeWidth / 2, centerY - radius + strokeWidth / 2,
                    centerX + radius - strokeWidth / 2, centerY + radius - strokeWidth / 2);
        } else {
            arcBounds.set(centerX - radius + strokeWidth / 2, centerY - radius + strokeWidth / 2,
                    centerX + radius - strokeWidth / 2, centerY + radius - strokeWidth / 2);
        }
    }
}
