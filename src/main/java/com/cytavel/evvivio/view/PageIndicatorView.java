/*
 * Draws a centred row of dots, one per page, with the current page opaque and the rest at alpha
 * 90. Its size follows the page count.
 */
package com.cytavel.evvivio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a pager: one dot per page, the current page's dot opaque and the others
 * faded.
 */
public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotGap;

    private int pageCount;
    private int currentPage;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes scale with density: on a density of 2 the dots have radius 6 px and are spaced 16
        // px apart.
        dotRadius = 3 * density;
        dotGap = 8 * density;
        paint.setColor(Color.WHITE);
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        // A page count change alters the width, so layout is requested along with a redraw.
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Row width is dot diameters plus gaps between dots: 3 pages at density 2 give 3 × 12 + 2
        // × 16 = 68 plus padding. Zero pages give 0, not a negative gap.
        int width = (int) (pageCount * 2 * dotRadius + Math.max(0, pageCount - 1) * dotGap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * dotRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowWidth = pageCount * 2 * dotRadius + Math.max(0, pageCount - 1) * dotGap;
        // Starts at the row's left edge inside the view, offset by one radius to the first dot's
        // centre.
        float x = (getWidth() - rowWidth) / 2 + dotRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            // A currentPage outside 0..pageCount−1 leaves every dot faded.
            paint.setAlpha(i == currentPage ? 255 : 90);
            canvas.drawCircle(x, y, dotRadius, paint);
            x += 2 * dotRadius + dotGap;
        }
    }
}
