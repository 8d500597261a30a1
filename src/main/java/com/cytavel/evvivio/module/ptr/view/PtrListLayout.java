/*
 * Generic list version of the pull-to-refresh view: subclasses supply view holders, binding, and
 * the refresh and load-more requests, and this class wires them together. During initViews it
 * builds a pager, a handler, an adapter that delegates to the abstract binding methods, and one
 * callback for each action, all sharing that adapter and pager. setupAdapter, which the base runs
 * after initViews, installs the handler as the listener and the adapter on the list. The handler
 * resets the pager and scrolls to the top before asking for a refresh.
 */
package com.cytavel.evvivio.module.ptr.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;

public abstract class PtrListLayout<AdapterDataT> extends PtrLayout {

    /**
     * These fields are filled during the base constructor's initViews; giving them initializers
     * would reset them once that constructor returns.
     */
    PtrHandler ptrHandler;

    PtrAdapter<AdapterDataT> listAdapter;
    PtrCallback<PtrPageData<AdapterDataT>> refreshCallback;
    PtrCallback<PtrPageData<AdapterDataT>> loadMoreCallback;
    PtrPager pager;

    public PtrListLayout(Context context) {
        super(context);
    }

    public PtrListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        super.initViews();
        pager = createPager();
        ptrHandler = createPtrHandler(pager);
        // listAdapter is still null at this point, so getListAdapter calls createListAdapter.
        listAdapter = getListAdapter();
        // Both callbacks get the same adapter and pager; only the action constant differs.
        refreshCallback = createCallback(PtrCallback.ACTION_REFRESH, this, listAdapter, pager);
        loadMoreCallback = createCallback(PtrCallback.ACTION_LOAD_MORE, this, listAdapter, pager);
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();
        // Needs ptrHandler and listAdapter from initViews, which the base runs first.
        setPtrRecyclerListener(ptrHandler);
        setAdapter(listAdapter);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
    }

    protected void onRefreshEnd(PtrLayout layout) {

    }

    /**
     * For requests made outside the callbacks: ends the pull and shows the failure as the refresh
     * callback does.
     */
    public void onLoadFailed() {
        getRefreshCallback().onFailure(0, null);
    }

    /**
     * Returns the existing adapter or makes a new one without storing it. Each call made while the
     * field is null therefore builds another adapter.
     */
    protected final PtrAdapter<AdapterDataT> getListAdapter() {
        return listAdapter == null ? createListAdapter() : listAdapter;
    }

    protected PtrPager createPager() {
        return new PtrPager();
    }

    protected PtrAdapter<AdapterDataT> createListAdapter() {
        return new PtrListAdapter(getContext());
    }

    protected PtrHandler createPtrHandler(PtrPager pager) {
        return new ListPtrHandler(pager);
    }

    protected PtrCallback<PtrPageData<AdapterDataT>> createCallback(int mode,
                                                                    PtrLayout layout,
                                                                    PtrAdapter<AdapterDataT> adapter,
                                                                    PtrPager pager) {
        return new PtrDataCallback(mode, layout, adapter, pager);
    }

    protected PtrCallback<PtrPageData<AdapterDataT>> getRefreshCallback() {
        return refreshCallback;
    }

    protected PtrCallback<PtrPageData<AdapterDataT>> getLoadMoreCallback() {
        return loadMoreCallback;
    }

    protected PtrPager getPtrPager() {
        return pager;
    }

    /**
     * By default every row gets view type 0; override this together with onCreateViewHolder to use
     * several types.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType,
                                                               PtrAdapter<AdapterDataT> adapter);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                          PtrAdapter<AdapterDataT> adapter);

    public abstract void onRefresh(PtrLayout layout, PtrPager pager,
                                   PtrCallback<PtrPageData<AdapterDataT>> callback);

    public abstract void onLoadMore(PtrLayout layout, PtrPager pager,
                                    PtrCallback<PtrPageData<AdapterDataT>> callback);

    class PtrDataCallback extends PtrCallback<PtrPageData<AdapterDataT>> {

        public PtrDataCallback(int action, PtrLayout layout, PtrAdapter adapter,
                               PtrPager pager) {
            super(action, layout, adapter, pager);
        }

    }

    class ListPtrHandler extends PtrHandler {

        /**
         * Never reset after the first completion, so later refreshes do not reach onRefreshEnd.
         */
        boolean refreshing = false;

        public ListPtrHandler(PtrPager pager) {
            super(pager);
        }

        @Override
        public void onRefreshBegin(PtrLayout ptrLayout) {
            // The pager is reset before onRefresh so the subclass sees it at its start, and the
            // list scrolls back to position 0.
            getPager().reset();
            getRecyclerView().smoothScrollToPosition(0);
            PtrListLayout.this.onRefresh(ptrLayout, getPager(), getRefreshCallback());
        }

        @Override
        public void onLoadMoreBegin(PtrLayout ptrLayout) {
            // Unlike refresh, the pager is not reset here.
            PtrListLayout.this.onLoadMore(ptrLayout, getPager(), getLoadMoreCallback());
        }

        @Override
        public void onRefreshComplete(PtrLayout ptrLayout) {
            // notify only the first time
            if (!refreshing) {
                refreshing = true;
                onRefreshEnd(ptrLayout);
            }
        }
    }

    /**
     * Default adapter; each item hook is forwarded to the outer layout's abstract methods with
     * this adapter passed along.
     */
    public class PtrListAdapter extends PtrAdapter<AdapterDataT> {

        public PtrListAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
            return PtrListLayout.this.onCreateViewHolder(viewGroup, viewType, this);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PtrListLayout.this.onBindViewHolder(viewHolder, position, this);
        }

        @Override
        public int getItemType(int position) {
            return PtrListLayout.this.getItemViewType(position);
        }
    }
}
