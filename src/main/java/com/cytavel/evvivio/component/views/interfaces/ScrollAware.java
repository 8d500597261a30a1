package com.cytavel.evvivio.component.views.interfaces;

/**
 * A scrolling view whose vertical position can be read and set, and whose scrolling is reported
 * to an OnScrollChangedListener.
 */
public interface ScrollAware {

    interface OnScrollChangedListener {
        /**
         * x and y are the view's horizontal and vertical scroll offsets.
         */
        void onScrollChanged(int x, int y);
    }

    int getScrollTop();

    void setScrollTop(int scrollTop);
}
