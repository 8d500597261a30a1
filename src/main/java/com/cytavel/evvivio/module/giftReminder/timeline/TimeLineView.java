/*
 * Draws one timeline marker with up to two line segments attached, either vertically above and
 * below it or horizontally left and right. readAttributes loads drawables and sizes from XML, with
 * resource fallbacks. layoutDrawables places the marker first and then derives the line bounds
 * from it, and onDraw paints whichever drawables are non-null. Measuring, size changes and every
 * setter re-run layoutDrawables, and computeLineMode gives list items a mode for setLineMode.
 */
package com.cytavel.evvivio.module.giftReminder.timeline;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.component.util.DensityUtil;

/**
 * 时间轴标记:一个标记加上前后两段线
 */
public class TimeLineView extends View {

    private Drawable markerDrawable;//标记的Drawable,可以使用StateListDrawable,也不一定要是圆形

    private Drawable startLineDrawable;//线段的上半段

    private Drawable endLineDrawable;//线段的下半段

    private int markerSize;//标记的尺寸

    private int lineWidth;//线的宽度

    private boolean centerMarker;//标记是否是居中位置

    /**
     * Marker bounds from the last layout; the line positions are taken from its centre and edges.
     */
    private Rect markerBounds;

    /**
     * These values must match the lineMode attribute values.
     */
    private static final int LINE_MODE_START_AND_END = 0;

    private static final int LINE_MODE_START_ONLY = 1;

    private static final int LINE_MODE_END_ONLY = 2;

    private static final int LINE_MODE_NONE = 3;

    /**
     * Read once from the lineMode attribute; layoutDrawables uses it only to choose horizontal
     * lines for LINE_MODE_START_AND_END and vertical lines for every other value.
     */
    private int lineMode;

    public TimeLineView(Context context) {
        super(context);
        readAttributes(null);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs){
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TimeLineView);
        markerDrawable = a.getDrawable(R.styleable.TimeLineView_marker);
        // Both segments come from the same line attribute, so they look alike unless replaced
        // through setStartLine or setEndLine.
        startLineDrawable = a.getDrawable(R.styleable.TimeLineView_line);
        endLineDrawable = a.getDrawable(R.styleable.TimeLineView_line);
        // Defaults are a 20px marker, a 1px line, a centered marker and LINE_MODE_START_ONLY.
        markerSize = a.getDimensionPixelSize(R.styleable.TimeLineView_markerSize, 20);
        lineWidth = a.getDimensionPixelSize(R.styleable.TimeLineView_lineWidth ,1);
        centerMarker = a.getBoolean(R.styleable.TimeLineView_centerMarker,true);
        lineMode = a.getInt(R.styleable.TimeLineView_lineMode,LINE_MODE_START_ONLY);
        a.recycle();

        // Missing attributes fall back to the built-in red point and line drawables.
        if(markerDrawable == null){
            markerDrawable = getContext().getResources().getDrawable(R.drawable.shape_red_point);
        }

        if(startLineDrawable == null){
            startLineDrawable = getContext().getResources().getDrawable(R.drawable.line);
        }

        if(endLineDrawable == null){
            endLineDrawable = getContext().getResources().getDrawable(R.drawable.line);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //简单起见,在尺寸改变之后重新布局一下
        layoutDrawables();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The wanted size is a square of markerSize plus padding. For example, markerSize 20 with
        // 4 px padding on each side asks for 28 x 28; resolveSizeAndState keeps 28 under an
        // at-most spec of 100 and returns 50 under an exact spec of 50.
        int desiredWidth = markerSize+ getPaddingLeft() +getPaddingRight();
        int desiredHeight = markerSize+ getPaddingTop() +getPaddingBottom();
        int width = resolveSizeAndState(desiredWidth, widthMeasureSpec, 0);
        int height = resolveSizeAndState(desiredHeight, heightMeasureSpec, 0);
        setMeasuredDimension(width, height);
        //简单起见,在尺寸修改之后重新布局一下
        layoutDrawables();
    }

    /**
     * 计算每一个必要的单位的位置和尺寸
     */
    private void layoutDrawables(){
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();

        //获取View的宽高
        int w = getWidth();
        int h = getHeight();

        // 计算得到既不超过最大直径也不超过View实际宽度的直径
        int markerDiamter = Math.min(markerSize, Math.min(w - paddingLeft - paddingRight, h - paddingTop - paddingBottom ));

        // Worked example, centred: w = h = 40, markerSize 20 and no padding give a diameter of 20
        // and marker bounds (10, 10, 30, 30).
        if (centerMarker) {
            if(markerDrawable!=null){
                markerDrawable.setBounds(w/2-markerDiamter/2,h/2-markerDiamter/2,w/2+markerDiamter/2,h/2+markerDiamter/2);
                markerBounds = markerDrawable.getBounds();
            }
        } else {
            if(markerDrawable!=null) {
                // Off-centre, the marker sits at the left padding and 10 dp below the top padding.
                markerDrawable.setBounds(paddingLeft, paddingTop + DensityUtil.dp2px(10.0F), paddingLeft + markerDiamter, paddingTop + DensityUtil.dp2px(10.0F) + markerDiamter);
                markerBounds = markerDrawable.getBounds();
            }
        }

        //线段经过Marker位置的中心
        int left = markerBounds.centerX() - (lineWidth >> 1);

        // lineWidth >> 1 halves the width so the line straddles the marker centre. Here the lines
        // run horizontally, from x = 0 to the marker and from the marker to the view's width; in
        // the example with lineWidth 1 they are (0, 20, 10, 21) and (30, 20, 40, 21).
        if(lineMode == LINE_MODE_START_AND_END){
            if(startLineDrawable != null) {
                startLineDrawable.setBounds(0, markerBounds.centerY() - (lineWidth >> 1), markerBounds.left, markerBounds.centerY() - (lineWidth >> 1) + lineWidth);
            }

            if(endLineDrawable != null) {
                endLineDrawable.setBounds(markerBounds.right, markerBounds.centerY() - (lineWidth >> 1), w, markerBounds.centerY() - (lineWidth >> 1) + lineWidth);
            }
        }else{
            // Otherwise the lines run vertically, from the top of the view to the marker and from
            // the marker to the bottom; in the example they are (20, 0, 21, 10) and (20, 30, 21,
            // 40).
            if(startLineDrawable != null){
                startLineDrawable.setBounds(left, 0, left + lineWidth, markerBounds.top);
            }
            if(endLineDrawable != null) {
                endLineDrawable.setBounds(left, markerBounds.bottom, left + lineWidth, h);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(markerDrawable != null){
            markerDrawable.draw(canvas);
        }
        if(startLineDrawable != null){
            startLineDrawable.draw(canvas);
        }
        if(endLineDrawable != null){
            endLineDrawable.draw(canvas);
        }
    }

    /**
     * markerSize is in pixels; it sets the wanted size on the next measure, and layoutDrawables
     * caps the diameter with it.
     */
    public void setMarkerResource(@DrawableRes int resId,int markerSize){
        markerDrawable = getContext().getResources().getDrawable(resId);
        this.markerSize = markerSize;
        //简单起见,重新布局
        layoutDrawables();
    }

    public void setMarker(Drawable markerDrawable) {
        this.markerDrawable = markerDrawable;
        layoutDrawables();
    }

    public void setStartLine(Drawable startLineDrawable){
        this.startLineDrawable = startLineDrawable;
        layoutDrawables();
    }

    public void setEndLine(Drawable endLineDrawable){
        this.endLineDrawable = endLineDrawable;
        layoutDrawables();
    }

    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
        layoutDrawables();
    }

    public void setLineSize(int lineWidth){
        this.lineWidth = lineWidth;
        layoutDrawables();
    }

    /**
     * Only the drawables change here: START_ONLY removes the start line, END_ONLY the end line and
     * NONE both, while START_AND_END installs fresh line drawables. The lineMode field keeps its
     * attribute value.
     */
    public void setLineMode(int lineMode){
        if(lineMode == LINE_MODE_START_ONLY){
            setStartLine(null);
        } else if(lineMode == LINE_MODE_END_ONLY){
            setEndLine(null);
        } else if(lineMode == LINE_MODE_NONE){
            setStartLine(null);
            setEndLine(null);
        } else if(lineMode == LINE_MODE_START_AND_END){
            setStartLine(getContext().getResources().getDrawable(R.drawable.line));
            setEndLine(getContext().getResources().getDrawable(R.drawable.line));
        }
        layoutDrawables();
    }

    /**
     * Examples: itemCount 1 gives NONE. With 5 items, pos 0 gives START_ONLY, pos 4 END_ONLY, and
     * pos 1 to 3 START_AND_END.
     */
    public static int computeLineMode(int pos,int itemCount){
        int lineMode = LINE_MODE_START_AND_END;
        if(itemCount == 1){
            lineMode = LINE_MODE_NONE;
        }else if(pos == 0){
            lineMode = LINE_MODE_START_ONLY;
        }else if(pos == (itemCount - 1)){
            lineMode = LINE_MODE_END_ONLY;
        }
        return lineMode;
    }
}
