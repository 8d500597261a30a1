/*
 * Reserves height pixels below each child through getItemOffsets and fills that gap in onDraw with
 * a rectangle. The rectangle spans the list's width inside its paddings, less the inset on each
 * side.
 */
package com.cytavel.evvivio.module.category.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider under every row of a vertical list: height dp tall, in the given colour, inset from
 * both sides by inset dp.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int height;
    private final int inset;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context, int heightDp, int colorRes, int insetDp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 1dp at density 1.5 gives 1.5 + 0.5 = 2, so 2px.
        this.height = (int) (heightDp * density + 0.5f);
        this.inset = (int) (insetDp * density + 0.5f);
        paint.setColor(context.getResources().getColor(colorRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, gets the gap.
        outRect.bottom = height;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + inset;
        int right = parent.getWidth() - parent.getPaddingRight() - inset;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The rectangle starts at the child's bottom, which is the top of the gap reserved by
            // getItemOffsets.
            int top = child.getBottom();
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
