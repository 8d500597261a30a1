/*
 * Abstract pull-to-refresh list layout that inflates fragment_base_list and works with the
 * animated header of its AnimationPtrFrameLayout. A refresh-complete hook runs the header's
 * closing sequence and calls resume() only once that animation's delay has passed. Paging goes
 * through ListPager, which keeps an offset that grows by the limit on each load-more and returns
 * to 0 on refresh. Network-error and no-content views are inflated into their own containers on
 * demand. Small helpers turn an item or a count into an adapter position that counts header rows.
 */
package com.cytavel.evvivio.module.function.ptrlist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.ptr.adapter.ListAdapter;
import com.cytavel.evvivio.module.ptr.PtrHandler;
import com.cytavel.evvivio.module.ptr.view.PtrListLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import in.srain.cube.views.ptr.PtrUIHandlerHook;

/**
 * 带下拉的上拉加载的列表
 */

public abstract class BaseListLayout<T> extends PtrListLayout<T> {
    protected AnimationPtrFrameLayout ptrLayout;
    protected AnimationPtrFrameLayout.AnimationHeader header;

    private FrameLayout netErrorContainer;
    private FrameLayout noContentContainer;

    public BaseListLayout(Context context) {
        super(context);
    }

    public BaseListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        bindHeader();

        netErrorContainer = (FrameLayout) findViewById(com.cytavel.evvivio.module.R.id.network_error_view);
        noContentContainer = (FrameLayout) findViewById(com.cytavel.evvivio.module.R.id.no_content_view);
    }

    public void bindHeader() {
        // The cast requires the inflated layout to supply an AnimationPtrFrameLayout as its frame
        // layout.
        ptrLayout = (AnimationPtrFrameLayout) getPtrFrameLayout();

        header = ptrLayout.getHeader();

        // The hook calls onUIRefreshComplete first because that call computes the hideDelay that
        // getRefreshCompleteDelay then reads for the resume delay.
        ptrLayout.setRefreshCompleteHook(new PtrUIHandlerHook() {
            @Override
            public void run() {
                BaseListLayout.this.header.onUIRefreshComplete(BaseListLayout.this.ptrLayout);
                ptrLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resume();
                    }
                }, BaseListLayout.this.header.getRefreshCompleteDelay());
            }
        });
    }

    @Override
    protected PtrHandler createPager() {
        return new ListPager();
    }

    public static class ListPager extends PtrHandler {

        @Override
        public void onLoadMore() {
            // Offset advances one page per load-more, so offset 20 with limit 10 becomes 30.
            setOffset(getOffset() + getLimit());
        }

        @Override
        public void onRefresh() {
            // Refresh starts again from the first page and allows further load-more calls.
            setOffset(0);
            setHasMore(true);
        }
    }

    @Override
    public void showNetError() {
        super.showNetError();
        // The container is null until initViews has run, so an early call returns after the base
        // behaviour.
        if (getContext() == null || netErrorContainer == null)
            return;

        netErrorContainer.setVisibility(VISIBLE);

        ViewGroup errorView = getNetErrorView();
        // Clicking hides the container and reloads, and the click is also passed to NBSEventTrace.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                netErrorContainer.setVisibility(INVISIBLE);
                reload();
            }
        });

        // The view is added only while the container is empty, so repeated calls do not stack
        // error views.
        if (netErrorContainer.getChildCount() == 0) {
            netErrorContainer.addView(errorView);
        }
    }

    @Override
    public void hideNoContent() {
        super.hideNoContent();
        noContentContainer.setVisibility(INVISIBLE);
    }

    @Override
    public void showNoContent() {
        super.showNoContent();
        if (getContext() == null || noContentContainer == null)
            return;

        noContentContainer.setVisibility(VISIBLE);

        // Only the first call adds the view and hands the container to setNoContentViewClick.
        if (noContentContainer.getChildCount() == 0) {
            noContentContainer.addView(getNoContentView());
            setNoContentViewClick(noContentContainer);
        }
    }

    public int getNetErrorLayoutId() {
        return R.layout.item_network_error_1;
    }

    public int getNoContentLayoutId() {
        return R.layout.no_content_layout;
    }

    public ViewGroup getNetErrorView() {

        return (ViewGroup) inflate(getContext(), getNetErrorLayoutId(), null);
    }

    public ViewGroup getNoContentView() {
        return (ViewGroup) inflate(getContext(), getNoContentLayoutId(), null);
    }

    /**
     * Empty hook that subclasses can use to attach a click handler to the no-content container.
     */
    public void setNoContentViewClick(View view) {
    }

    public boolean hasItems() {
        ListAdapter<T> adapter = getListAdapter();
        // A missing adapter counts as having no items.
        return adapter != null && adapter.getDataCount() > 0;
    }

    public void addItem(T item) {
        ListAdapter<T> adapter = getListAdapter();
        // Adds the header count to turn the item's data position into an adapter position. For
        // example, data position 2 with one header notifies position 3.
        int index = adapter.getPosition(item) + adapter.getHeaderCount();
        getListAdapter().notifyPosition(index);
    }

    public void addCount(int count) {
        ListAdapter<T> adapter = getListAdapter();
        // Treats count as a data position and shifts it past the header rows before notifying.
        adapter.notifyPosition(adapter.getHeaderCount() + count);
    }

    public void addItemIfMatched(Comparable<T> comparable) {
        ListAdapter<T> adapter = getListAdapter();
        // Only the first item that compares as 0 is notified. When nothing matches, nothing is
        // notified.
        for (T item : adapter.getData()) {
            if (comparable.compareTo(item) == 0) {
                addItem(item);
                return;
            }
        }
    }

    public void loadMore() {
        requestLoadMore(this, getPtrPager(), getLoadMoreCallback());
    }
}
