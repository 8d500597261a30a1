/*
 * Intercepts touches on the RecyclerView and turns a finger lift inside the sticky header, as
 * HeaderDecoration currently draws it, into a header click. The click carries the header view, the
 * position the adapter gives for the header's id, and the id itself. Every other event passes
 * through untouched, so rows and scrolling behave as usual.
 */
package com.cytavel.evvivio.module.search.adapter.sticky;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.cytavel.evvivio.module.search.adapter.SearchResultAdapter;

/**
 * Passes a tap (its lift) on the sticky header to the HeaderClickListener instead of the row under it.
 */
public class StickyHeaderTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * Maps the header id to the position handed to the listener.
     */
    private final SearchResultAdapter adapter;
    /**
     * Supplies the header view now drawn and its id; both are read fresh on each event.
     */
    private final HeaderDecoration decoration;
    /**
     * Null until set; while null, no event is intercepted.
     */
    private HeaderClickListener listener;

    public StickyHeaderTouchListener(RecyclerView recyclerView, SearchResultAdapter adapter, HeaderDecoration decoration) {
        this.adapter = adapter;
        this.decoration = decoration;
    }

    public void setOnHeaderClickListener(HeaderClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View header = decoration.getHeader();
        // Y is measured from the RecyclerView's top, where the header is drawn. With a 120px
        // header, a lift at y=80 is a header click and a lift at y=130 goes to the row. Down and
        // move events are not taken, so a scroll that starts on the header still works.
        if (listener != null && header != null && e.getY() < header.getHeight() && e.getAction() == MotionEvent.ACTION_UP) {
            long headerId = decoration.getHeaderId();
            listener.onHeaderClick(header, adapter.getHeaderPosition(headerId), headerId);
            // Returning true claims the gesture, so the row under the header does not get the tap;
            // onTouchEvent then has nothing to do.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
