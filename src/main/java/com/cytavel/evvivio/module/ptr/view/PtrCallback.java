package com.cytavel.evvivio.module.ptr.view;

import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;

import java.util.List;

/**
 * Receives the answer of one list request and applies it to the list. A refresh callback
 * (action 0) replaces the adapter's data and ends the pull; a load-more callback (action 1)
 * appends the page. Either way the pager moves on to the next page; the request code then sets
 * the pager's hasMore from the server's paging answer.
 */
public class PtrCallback<T extends PtrPageData> {

    public static final int ACTION_REFRESH = 0;
    public static final int ACTION_LOAD_MORE = 1;

    private final int action;
    private final PtrLayout layout;
    private final PtrAdapter adapter;
    private final PtrPager pager;

    public PtrCallback(int action, PtrLayout layout, PtrAdapter adapter, PtrPager pager) {
        this.action = action;
        this.layout = layout;
        this.adapter = adapter;
        this.pager = pager;
    }

    public PtrPager getPager() {
        return pager;
    }

    public void onSuccess(T result) {
        pager.setLoading(false);
        List items = result.getItems();
        if (action == ACTION_REFRESH) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            layout.getPtrFrameLayout().refreshComplete();
            if (adapter.getDataCount() == 0) {
                layout.onEmptyData();
            } else {
                layout.onRefreshComplete();
            }
            notifyRefreshEnd();
        } else {
            int start = adapter.getHeaderCount() + adapter.getDataCount();
            adapter.addItems(items);
            adapter.notifyItemRangeInserted(start, items.size());
        }
        pager.nextPage();
    }

    /**
     * The list keeps what it shows; a refresh that fails on an empty list shows the error view.
     */
    public void onFailure(int code, String message) {
        pager.setLoading(false);
        if (action == ACTION_REFRESH) {
            layout.getPtrFrameLayout().refreshComplete();
            if (adapter.getDataCount() == 0) {
                layout.onLoadMoreComplete();
            }
            notifyRefreshEnd();
        }
    }

    private void notifyRefreshEnd() {
        PtrLayout.PtrRecyclerListener listener = layout.getPtrRecyclerListener();
        if (listener instanceof PtrHandler) {
            ((PtrHandler) listener).onRefreshComplete(layout);
        }
    }
}
