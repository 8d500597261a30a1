package com.cytavel.evvivio.module.base.ptrlist.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Follows how far a list's first row (its header) has scrolled away and hands it on as an alpha,
 * 0 while the header is fully shown to 255 once it is gone; a bar over the list fades in with it.
 */
public class AlphaScrollListener extends RecyclerView.OnScrollListener {

    private final AlphaChangeListener listener;

    public AlphaScrollListener(AlphaChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        View first = recyclerView.getChildAt(0);
        if (listener == null || first == null) {
            return;
        }
        int alpha = 255;
        if (recyclerView.getChildAdapterPosition(first) == 0 && first.getHeight() > 0) {
            alpha = Math.min(255, -first.getTop() * 255 / first.getHeight());
        }
        listener.onAlphaChanged(alpha);
    }

    public interface AlphaChangeListener {
        void onAlphaChanged(int alpha);
    }
}
