/*
 * Pull-to-refresh list view: a PtrFrameLayout wraps a RecyclerView inflated from one layout, and
 * both the frame's refresh gesture and the list's scrolling are forwarded to a single
 * PtrRecyclerListener. A pull is allowed only while the list sits at its very top, decided through
 * canRefresh, checkCanDoRefresh and isAtTop. Scrolling down near the end of the data asks the
 * listener for more. The views are found in initViews, which the base class runs before
 * bindListeners, so the handlers can rely on both views existing.
 */
package com.cytavel.evvivio.module.ptr.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.cytavel.evvivio.module.R;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 通用的下拉刷新页面
 */
public class PtrLayout extends AbstractBaseView {

    private PtrFrameLayout ptrFrameLayout;
    private PtrRecyclerListener ptrRecyclerListener;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private PtrAdapter adapter;
    /**
     * Load-more threshold: the number of items still below the last visible one before onLoadMore
     * fires. It is assigned after the base constructor has run the setup hooks.
     */
    private int preLoadItemCount = 10;

    public PtrLayout(Context context) {
        super(context);
    }

    public PtrLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ptr_recycler;
    }

    @Override
    protected void initViews() {
        ptrFrameLayout = findView(R.id.fragment_layout);
        recyclerView = findView(R.id.recyclerView);
        // Subclasses pick the layout manager here. onScrolled and isAtTop accept only linear, grid
        // or staggered-grid managers and throw otherwise.
        layoutManager = createLayoutManager(recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        // The field is null here unless setAdapter was called from an earlier hook such as
        // beforeInflate; later calls attach it directly.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected void setupAdapter() {
    }

    public void autoRefresh() {
        // Defers the frame's own automatic refresh by 150 ms through a post on the frame's message
        // queue.
        getPtrFrameLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPtrFrameLayout().autoRefresh(true);
            }
        }, 150);
    }

    /**
     * The signature fits a click listener or an XML onClick target; the view argument is ignored.
     */
    public void onRefreshClick(View v) {
        autoRefresh();
    }

    public void onRefreshComplete() {

    }

    public void onLoadMoreComplete() {

    }

    public void onEmptyData() {

    }

    @Override
    protected void bindListeners() {
        // The frame asks checkCanDoRefresh before letting a pull start and calls onRefreshBegin
        // when one does. Both are routed to this view's overridable methods and its listener.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrLayout.this.canRefresh(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // With no listener set, the pull still begins; only the data request is skipped.
                if (ptrRecyclerListener != null) {
                    ptrRecyclerListener.onRefresh(PtrLayout.this);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastCompletelyVisibleItemPosition;
                // Finds the last visible adapter position from whichever manager is in use; the
                // staggered case reads one span's value.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) PtrLayout.this.layoutManager;
                    lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                } else if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager layoutManager = (GridLayoutManager) PtrLayout.this.layoutManager;
                    lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) PtrLayout.this.layoutManager;
                    // The array gets one slot per span; only the first entry decides the position.
                    int[] lastPositions = new int[layoutManager.getSpanCount()];
                    layoutManager.findLastVisibleItemPositions(lastPositions);
                    lastCompletelyVisibleItemPosition = lastPositions[0];
                } else {
                    throw new RuntimeException("mLayoutManager must be instance of LinearLayoutManager,GridLayoutManager or StaggeredGridLayoutManager");
                }
                // load more once fewer than preLoadItemCount items remain below while scrolling down
                if (recyclerView.getAdapter().getItemCount() - lastCompletelyVisibleItemPosition < preLoadItemCount && dy > 0) {
                    if (ptrRecyclerListener != null) {
                        ptrRecyclerListener.onLoadMore(PtrLayout.this);
                    }
                }
            }
        });

    }

    /**
     * Two override points: canRefresh is what the frame's handler calls, and by default it defers
     * to checkCanDoRefresh, which defers to isAtTop.
     */
    protected boolean canRefresh(PtrFrameLayout frame, View content, View header) {
        return checkCanDoRefresh(frame, content, header);
    }

    protected boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return isAtTop();
    }

    /**
     * An empty list counts as at the top. Example: position 0 first visible with a decorated top
     * of -12 gives false; a top of 0 gives true.
     */
    public boolean isAtTop() {
        boolean isTop = true;
        if (recyclerView.getChildCount() != 0) {
            int firstVisibleItemPosition;
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) this.layoutManager;
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager layoutManager = (GridLayoutManager) this.layoutManager;
                firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) this.layoutManager;
                // Only the first span's entry is used as the first visible position.
                int[] firstPositions = new int[layoutManager.getSpanCount()];
                layoutManager.findFirstVisibleItemPositions(firstPositions);
                firstVisibleItemPosition = firstPositions[0];
            } else {
                throw new RuntimeException("mLayoutManager must be instance of LinearLayoutManager,GridLayoutManager or StaggeredGridLayoutManager");
            }
            // At the top only when position 0 is first visible and the decorated top of its view
            // is 0. Any later first position means scrolled.
            if (firstVisibleItemPosition == 0) {
                View v = this.layoutManager.findViewByPosition(firstVisibleItemPosition);
                isTop = this.layoutManager.getDecoratedTop(v) == 0;
            } else {
                isTop = false;
            }
        }
        return isTop;
    }

    public PtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    /**
     * Before initViews has run, the adapter is only stored and initViews attaches it; afterwards
     * it is set on the list at once.
     */
    public void setAdapter(PtrAdapter adapter) {
        this.adapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    public PtrAdapter getAdapter() {
        return adapter;
    }

    public PtrRecyclerListener getPtrRecyclerListener() {
        return ptrRecyclerListener;
    }

    public void setPtrRecyclerListener(PtrRecyclerListener ptrRecyclerListener) {
        this.ptrRecyclerListener = ptrRecyclerListener;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public int getPreLoadItemCount() {
        return preLoadItemCount;
    }

    /**
     * Read on each scroll event, so a change applies from the next one.
     */
    public void setPreLoadItemCount(int preLoadItemCount) {
        this.preLoadItemCount = preLoadItemCount;
    }

    /**
     * Receives refresh requests from the frame's pull and load-more requests from scrolling; both
     * pass this layout.
     */
    public interface PtrRecyclerListener {
        void onRefresh(PtrLayout layout);

        void onLoadMore(PtrLayout layout);
    }

    /**
     * Every callback does nothing, so a subclass overrides only the ones it needs.
     */
    public static class EmptyPtrUiHandler implements PtrUIHandler {

        @Override
        public void onUIReset(PtrFrameLayout frame) {

        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {

        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {

        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {

        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

        }
    }
}
