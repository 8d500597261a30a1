/*
 * On each scroll callback, works out the range of adapter positions on screen and maps it to data
 * positions by subtracting the adapter's header count. Each reported data position is recorded in
 * a set, so the callback fires once per position. RecyclerView also calls onScrolled with zero
 * deltas after a layout changes the visible range, so rows that are visible without any scrolling
 * get reported too.
 */
package com.cytavel.evvivio.module.base.ptrlist.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * Reports each data item of a PtrAdapter list once, the first time its row is on screen. Header
 * and footer rows are skipped. reset() forgets what was reported, so a refreshed list reports
 * again.
 */
public class ImpressionTracker<T> extends RecyclerView.OnScrollListener {

    private final PtrAdapter<T> adapter;
    private final ImpressionCallback<T> callback;
    /**
     * Keyed by data position, not by item. If the data changes without reset(), an item at an
     * already reported position is not reported again.
     */
    private final Set<Integer> reported = new HashSet<Integer>();

    public ImpressionTracker(PtrAdapter<T> adapter, ImpressionCallback<T> callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    public void reset() {
        reported.clear();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int first;
        int last;
        if (layoutManager instanceof LinearLayoutManager) {
            first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) layoutManager;
            int[] firsts = staggered.findFirstVisibleItemPositions(null);
            int[] lasts = staggered.findLastVisibleItemPositions(null);
            // Each span has its own first and last visible position, so the range taken runs from
            // the lowest first to the highest last.
            first = firsts[0];
            last = lasts[0];
            for (int p : firsts) {
                first = Math.min(first, p);
            }
            for (int p : lasts) {
                last = Math.max(last, p);
            }
        } else {
            return;
        }
        // A layout with no visible rows gives -1 (RecyclerView.NO_POSITION), so nothing is
        // tracked.
        if (first < 0 || last < 0) {
            return;
        }
        int headerCount = adapter.getHeaderCount();
        int dataCount = adapter.getDataCount();
        for (int position = first; position <= last; position++) {
            int dataPosition = position - headerCount;
            // With 2 headers and 3 data items, visible positions 1 to 6 give data positions -1 to
            // 4. Only 0, 1 and 2 pass: -1 is a header, and 3 and 4 fall past the data in the
            // footer area. add returns false for a position already in the set, which skips
            // repeats.
            if (dataPosition >= 0 && dataPosition < dataCount && reported.add(dataPosition)) {
                callback.onImpression(dataPosition, adapter.getItem(dataPosition));
            }
        }
    }

    public interface ImpressionCallback<T> {
        void onImpression(int position, T item);
    }
}
