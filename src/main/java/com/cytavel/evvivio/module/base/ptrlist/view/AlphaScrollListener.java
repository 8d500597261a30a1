package com.cytavel.evvivio.module.base.ptrlist.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Turns how far a list's first row (its header) has scrolled out of sight into an alpha from 0
 * (header fully shown) to 255 (header gone), e.g. to fade in an action bar over the header.
 */
public class AlphaScrollListener extends RecyclerView.OnScrollListener {

    private final AlphaChangeListener listener;

    public AlphaScrollListener(AlphaChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int alpha = 255;
        if (((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() == 0) {
            View first = layoutManager.findViewByPosition(0);
            if (first != null && first.getHeight() > 0) {
                alpha = Math.min(255, Math.max(0, -first.getTop() * 255 / first.getHeight()));
            }
        }
        listener.onAlphaChanged(alpha);
    }

    public interface AlphaChangeListener {
        void onAlphaChanged(int alpha);
    }
}
