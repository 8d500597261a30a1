package com.cytavel.evvivio.module.ptr.view;

import com.cytavel.evvivio.module.ptr.PtrPager;

/**
 * Turns the PtrLayout's pull and scroll signals into page requests on a shared pager. A pull
 * always starts a refresh; a load-more starts only while the pager has more pages and no
 * request is running, since PtrLayout signals it on every scroll step near the end.
 */
public abstract class PtrHandler implements PtrLayout.PtrRecyclerListener {

    private final PtrPager pager;

    public PtrHandler(PtrPager pager) {
        this.pager = pager;
    }

    public PtrPager getPager() {
        return pager;
    }

    public abstract void onRefreshBegin(PtrLayout layout);

    public abstract void onLoadMoreBegin(PtrLayout layout);

    /**
     * Called by the refresh callback once a refresh has ended, with data or with an error.
     */
    public void onRefreshComplete(PtrLayout layout) {
    }

    @Override
    public void onRefresh(PtrLayout layout) {
        pager.setLoading(true);
        onRefreshBegin(layout);
    }

    @Override
    public void onLoadMore(PtrLayout layout) {
        if (pager.hasMore() && !pager.isLoading()) {
            pager.setLoading(true);
            onLoadMoreBegin(layout);
        }
    }
}
