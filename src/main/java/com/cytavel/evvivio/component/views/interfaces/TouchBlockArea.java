package com.cytavel.evvivio.component.views.interfaces;

import android.graphics.Rect;

/**
 * A child area that IgnoreScrollView and IgnoreViewPager leave touches to: while blocksScroll()
 * is true, a touch inside the rect from fillHitRect is not intercepted by the parent.
 */
public interface TouchBlockArea {

    boolean blocksScroll();

    /**
     * Fills outRect with the area in the scrolling parent's coordinates.
     */
    void fillHitRect(Rect outRect);
}
