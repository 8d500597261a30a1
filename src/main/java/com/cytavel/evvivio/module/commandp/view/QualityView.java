/*
 * Draws a five-dot rating row. Each dot gets a white outline, and the first quality dots are also
 * filled with a white circle of the same size.
 */
package com.cytavel.evvivio.module.commandp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.DensityUtil;

/**
 * 图片质量提醒
 */
public class QualityView extends View {
    private int viewWidth;
    private int viewHeight;
    private Paint strokePaint = new Paint();

    private Paint fillPaint = new Paint();
    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG |Paint.FILTER_BITMAP_FLAG);
    /**
     * Outline and fill share a 3 dp radius, so a filled dot exactly covers its outline.
     */
    int strokeRadius = DensityUtil.dpToPx(3.0F);
    int fillRadius = DensityUtil.dpToPx(3.0F);
    private int quality=0;
    public QualityView(Context context) {
        super(context);
        initPaints();
    }

    public QualityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public QualityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }
    private void initPaints() {
        strokePaint.setColor(getResources().getColor(R.color.white));
        strokePaint.setAntiAlias(false);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint.setColor(getResources().getColor(R.color.white));
        fillPaint.setAntiAlias(false);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The sizes come from the measure specs, and draw uses them to space the dots.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    public void setQuality(int quality){
        this.quality=quality;
        invalidate();
    }
    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // Dot centres sit at integer sixths of the width, divided before multiplying. For example,
        // width 125 gives 20, with centres at 20, 40, 60, 80 and 100. Quality 3 fills the first
        // three dots, 0 or less fills none, and 5 or more fills all five.
        for (int i=0;i<5;i++){
            canvas.drawCircle(viewWidth/6*(i+1),viewHeight/2,strokeRadius,strokePaint);
            if (i<quality)
            canvas.drawCircle(viewWidth/6*(i+1),viewHeight/2,fillRadius,fillPaint);
        }
        super.draw(canvas);
    }
}
