/*
 * Renders the search results with a sticky header decoration that is created whenever an adapter
 * is set. Header taps are routed through a touch listener that shares that adapter and decoration.
 * setAdapter must run before setOnHeaderClick, resetHeaders or getHeaderDecoration, since each of
 * them uses the decoration it creates.
 */
package com.cytavel.evvivio.module.search.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.cytavel.evvivio.module.search.adapter.SearchResultAdapter;
import com.cytavel.evvivio.module.search.adapter.sticky.HeaderClickListener;
import com.cytavel.evvivio.module.search.adapter.sticky.HeaderDecoration;
import com.cytavel.evvivio.module.search.adapter.sticky.StickyHeaderTouchListener;

/**
 * 功能描述：搜索页面粘性列表视图
 */
public class SearchResultStickListView extends RecyclerView {

    /**
     * 粘性标题decoration
     */
    private HeaderDecoration headerDecoration;
    private SearchResultAdapter adapter;
    private HeaderClickListener headerClickListener;

    public SearchResultStickListView(Context context) {
        super(context);
        initView();
    }

    public SearchResultStickListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchResultStickListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Declares that adapter content changes do not change the list view's own size.
        setHasFixedSize(true);
    }

    @Override
    public void setAdapter(Adapter adapter1) {
        super.setAdapter(adapter1);
        // The cast requires a SearchResultAdapter; the header decoration is built from it and
        // added on every setAdapter call.
        adapter = (SearchResultAdapter) adapter1;
        headerDecoration = new HeaderDecoration(adapter);
        addItemDecoration(headerDecoration);
    }

    public void setOnHeaderClick(HeaderClickListener itemClickListener) {
        headerClickListener = itemClickListener;
        // Each call adds a new touch listener bound to the current adapter and decoration.
        StickyHeaderTouchListener touchListener =
                new StickyHeaderTouchListener(this, adapter, headerDecoration);
        touchListener.setOnHeaderClickListener(headerClickListener);
        addOnItemTouchListener(touchListener);
    }

    public void resetHeaders() {
        // Clears the decoration's header state; SearchResultLayout calls this on refreshes that
        // are not sort changes.
        headerDecoration.reset();
    }

    public HeaderDecoration getHeaderDecoration() {
        return headerDecoration;
    }

}
