/*
 * Draws a sticky section title over a SearchResultAdapter list on each draw pass. It takes the
 * first child as the top row and turns its adapter position into a data position. It then asks the
 * adapter for that row's section id and the data position of the section's title row, and binds,
 * measures, lays out and draws one reused header view at the top of the canvas. When no title
 * applies, header and headerId are cleared, as getHeader and getHeaderId then show.
 */
package com.cytavel.evvivio.module.search.adapter.sticky;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.search.adapter.SearchResultAdapter;

/**
 * Draws the title row of the section the top visible row belongs to over the list.
 */
public class HeaderDecoration extends RecyclerView.ItemDecoration {

    private final SearchResultAdapter adapter;
    private View header;
    private long headerId = -1;

    public HeaderDecoration(SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

    public void reset() {
        header = null;
        headerId = -1;
    }

    public View getHeader() {
        return header;
    }

    public long getHeaderId() {
        return headerId;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        // PtrAdapter header rows are subtracted: adapter position 3 with 1 header gives data
        // position 2. A child with no adapter position gives -1 minus the header count, which the
        // next check catches.
        int position = parent.getChildAdapterPosition(parent.getChildAt(0)) - adapter.getHeaderCount();
        // A fixed header or footer row at the top gets no sticky title.
        if (position < 0 || position >= adapter.getDataCount()) {
            reset();
            return;
        }
        headerId = adapter.getHeaderId(position);
        int headerPosition = adapter.getHeaderPosition(headerId);
        // No title row for that section, for example a product section holding only the
        // empty-product row.
        if (headerPosition < 0) {
            reset();
            return;
        }
        // Inflated once and reused; later passes only rebind it.
        if (header == null) {
            header = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_title, parent, false);
        }
        adapter.bindTitle((TextView) header.findViewById(R.id.search_result_title), adapter.getItem(headerPosition));
        // Exactly the list's width and as tall as its content; it is then placed at the top of the
        // canvas and drawn.
        header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, parent.getWidth(), header.getMeasuredHeight());
        header.draw(c);
    }
}
