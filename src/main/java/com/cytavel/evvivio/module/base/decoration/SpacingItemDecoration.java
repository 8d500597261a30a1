/*
 * For each item, getItemOffsets finds its column and the span count (1 outside a
 * GridLayoutManager) and splits the gap, so every cell gets the same total horizontal inset and
 * the same width. Example with spacing 8 and 2 columns and the edge included: column 0 gets left 8
 * and right 4, column 1 gets left 4 and right 8, so 8 lies between them and 8 at each border.
 * Without the edge: column 0 gets 0 and 4, column 1 gets 4 and 0.
 */
package com.cytavel.evvivio.module.base.decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid (or the rows of a plain list), for the rows from
 * startPosition on; rows before it (headers, section titles) and full-width rows get no gap.
 * With includeEdge the outer border gets the gap as well.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int startPosition;
    /**
     * Default gap of 8 dp in pixels, by the system display density.
     */
    private int spacing = Math.round(8 * Resources.getSystem().getDisplayMetrics().density);
    private boolean includeEdge = true;

    public SpacingItemDecoration() {
        this(0);
    }

    public SpacingItemDecoration(int startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * Gap in pixels.
     */
    public SpacingItemDecoration setSpacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public SpacingItemDecoration setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
        return this;
    }

    public SpacingItemDecoration setShowEdge(boolean showEdge) {
        return setIncludeEdge(showEdge);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Leaves zero offsets; with startPosition 0 or more this also covers a view without an
        // adapter position (-1).
        if (position < startPosition) {
            return;
        }
        int spanCount = 1;
        int column = 0;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // A row spanning every column gets no gap; in a one-column grid every cell spans the
            // whole width, so spanCount > 1 keeps the gaps there.
            if (lp.getSpanSize() == spanCount && spanCount > 1) {
                return;
            }
            column = lp.getSpanIndex();
        }
        // Counts from startPosition and assumes one span per cell: with 2 columns, startPosition
        // and the next item form the first row.
        boolean firstRow = position - startPosition < spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (firstRow) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // Without the edge, only the rows after the first get a top gap, so gaps appear only
            // between rows.
            if (!firstRow) {
                outRect.top = spacing;
            }
        }
    }
}
