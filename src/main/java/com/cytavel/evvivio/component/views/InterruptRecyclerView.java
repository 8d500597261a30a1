/*
 * A RecyclerView that reports itself as a scroll-blocking touch area. Its hit rectangle can be
 * corrected for the scroll of an enclosing AbsListView set through setScrollParent. Without a
 * scroll parent the rectangle is the plain hit rect.
 */
package com.cytavel.evvivio.component.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

import com.cytavel.evvivio.component.views.interfaces.TouchBlockArea;

public class InterruptRecyclerView extends RecyclerView implements TouchBlockArea {
    private AbsListView scrollParent;

    public InterruptRecyclerView(Context context) {
        super(context);
    }

    public InterruptRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterruptRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollParent(AbsListView scrollParent) {
        this.scrollParent = scrollParent;
    }

    public void fillHitRectWithOffset(Rect outRect) {
        super.getHitRect(outRect);
        if (this.scrollParent != null) {
            // Shifts the rect right by the parent's horizontal scroll and up by the parent's
            // estimated vertical scroll.
            outRect.offset(this.scrollParent.getScrollX(), -getScrollOffset(this.scrollParent));
        }
    }

    /**
     * Estimates vertical scroll by assuming every row is as tall as the first visible child. For
     * first visible position 3, child height 100 and child top -40, the offset is 40 + 300 = 340.
     * Returns 0 when the parent has no children.
     */
    public int getScrollOffset(AbsListView parentView) {
        int offset = 0;

        View child = parentView.getChildAt(0);
        if (child != null) {
            int position = parentView.getFirstVisiblePosition();
            int top = -child.getTop();

            int childHeight = child.getHeight();
            offset = top + position * childHeight;
        }

        return offset;
    }

    @Override
    public boolean fling(int velocityX,int velocityY){
        // halve the horizontal fling velocity
        return super.fling(velocityX/2,velocityY);
    }

    @Override
    public boolean blocksScroll() {
        return true;
    }

    @Override
    public void fillHitRect(Rect outRect) {
        // With that offset of 340, a hit rect whose top is 500 moves up to 160.
        this.getHitRect(outRect);
        if (scrollParent != null) {
            outRect.offset(scrollParent.getScrollX(), -getScrollOffset(scrollParent));
        }
    }
}
