/*
 * Shows hot items in a paged two-column grid, loaded from the hot items API, filtered, and with
 * each item's impression reported once. onRefresh and onLoadMore both go through requestPage,
 * which builds paging parameters and sends each result through filterItems. filterItems drops
 * unsupported items and, on load-more, items already shown. The page then goes to the
 * pull-to-refresh callback, and the next url decides whether more pages exist. A scroll listener
 * walks the visible positions and calls trackImpression for each new one; its record of seen
 * positions is cleared when a first page arrives. createLayoutManager sets the spacing and cell
 * width used by the decoration and the view holders, and a loading dialog is shown by init and
 * dismissed by onLoadEnd or on detach.
 */
package com.cytavel.evvivio.module.hot_product.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.ItemWrapper;
import com.cytavel.evvivio.bean.ItemWrappers;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.analysis.bi.SkuSourceMapper;
import com.cytavel.evvivio.module.analysis.cpt.AdMonitor2;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.hot_product.adapter.ItemWrapperViewHolder;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HotProductListLayout extends DialogBaseListLayout<ItemWrapper> {
    /**
     * Created in initRecyclerView, which every constructor calls; a subclass that overrides
     * initRecyclerView replaces it.
     */
    private HotProductScrollListener scrollListener;
    private int spacing;
    /**
     * Pixel width of one cell, computed in createLayoutManager and passed to each new view holder,
     * so it is still 0 for any holder created before that.
     */
    private int itemWidth;
    private LoadingDialog loadingDialog;

    public HotProductListLayout(Context context) {
        super(context);
        initRecyclerView();
    }

    public HotProductListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView();
    }

    public HotProductListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRecyclerView();
    }


    /**
     * Called from each constructor right after the superclass constructor.
     */
    protected void initRecyclerView() {
        scrollListener = new HotProductScrollListener();
        getRecyclerView().addOnScrollListener(scrollListener);
    }

    @Override
    protected void init() {
        if (loadingDialog == null) {
            // Created once and reused for later loads; the 300L is passed through to
            // LoadingDialog.
            loadingDialog = new LoadingDialog(getContext(), getResources().getString(R.string.pull_to_refresh_refreshing_label), 300L);
        }
        loadingDialog.show();
    }

    @Override
    protected void onLoadEnd() {
        loadingDialog.dismiss();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissing here keeps a showing dialog from staying on screen after the list leaves its
        // window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onRefresh(PtrLayout layout, PtrPager pager, PtrCallback<PtrPageData<ItemWrapper>> callback) {
        // Scrolls back to the top before reloading, so the new first page is seen from its start.
        getRecyclerView().smoothScrollToPosition(0);
        requestPage(layout, pager, callback);
    }

    @Override
    public void onLoadMore(PtrLayout layout, PtrPager pager, PtrCallback<PtrPageData<ItemWrapper>> callback) {
        requestPage(layout, pager, callback);
    }

    private void requestPage(final PtrLayout layout, final PtrPager pager, final PtrCallback<PtrPageData<ItemWrapper>> callback) {
        // buildLoadMoreParams comes from the base class and turns the pager state into request
        // parameters.
        Map<String, String> map = buildLoadMoreParams(pager);
        ApiService.hotItems(getContext()).requestHotItems(map).subscribe(new RxSubscriber() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseResult<ItemWrappers>) o);
            }

            @Override
            protected void onFailure(int code, int internalCode, String errorMsg) {
                callback.onFailure(code, errorMsg);
            }

            public void handleResult(BaseResult<ItemWrappers> result) {
                List<ItemWrapper> ItemWrappers = result.getData().getItems();
                // Filtering compares against the adapter's current items, so on load-more it has
                // to run before callback.onSuccess adds the new page.
                List<ItemWrapper> filterItemWrappers = filterItems(ItemWrappers, getListAdapter().getItems());
                if (pager.isFirstPage()) {
                    // A first page replaces the list, so positions reported earlier now hold other
                    // items and must be reported again.
                    scrollListener.reset();
                }
                callback.onSuccess(PtrPageData.of(filterItemWrappers));
                // Only emptiness of the next url matters: a null or empty next url ends paging.
                pager.setHasMore(!TextUtils.isEmpty(result.getData().getPaging().getNextUrl()));
            }
        });
    }

    /**
     * Returns a new list without unsupported items. On load-more it first removes from items, in
     * place, every entry equal to one in oldItems, so the caller's list is changed. Example: page
     * [A, B, C] with A already shown and C unsupported gives [B] on load-more and [A, B] on
     * refresh.
     */
    protected List<ItemWrapper> filterItems(List<ItemWrapper> items, List<ItemWrapper> oldItems) {
        if (getPtrPager().isLoadMore()) {
            items.removeAll(oldItems);
            // Removing from a copy while iterating the original avoids changing the list being
            // iterated.
            List<ItemWrapper> filteredItems = new ArrayList<>(items);
            for (ItemWrapper wrapper : items) {
                if (!wrapper.isSupported()) {
                    filteredItems.remove(wrapper);
                }
            }
            return filteredItems;
        } else {
            List<ItemWrapper> filteredItems = new ArrayList<>(items);
            for (ItemWrapper wrapper : items) {
                if (!wrapper.isSupported()) {
                    filteredItems.remove(wrapper);
                }
            }
            return filteredItems;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int ItemType, PtrAdapter<ItemWrapper> adapter) {
        return new ItemWrapperViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.vm_item_wrapper, parent, false), itemWidth);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<ItemWrapper> adapter) {
        ((ItemWrapperViewHolder) holder).bind(position, adapter.getItem(position));
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        spacing = getResources().getDimensionPixelSize(R.dimen.margin_8);
        // A row has three gaps (left edge, between columns, right edge), and the rest is split
        // between two cells. Example: width 1080 px and spacing 24 px give (1080 - 72) / 2 = 504
        // px per cell.
        itemWidth = (getResources().getDisplayMetrics().widthPixels - spacing * 3) / 2;
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));
        return layoutManager;
    }

    /**
     * Wrappers of type "item" or "item_list" are sent as "by_third" with a source mapped from the
     * purchase type, and "shop_item" as "by_cytavel" with source "shop". Other types send no BI
     * event.
     */
    protected void trackImpression(ItemWrapper wrapper) {
        if ("item".equals(wrapper.getType()) || "item_list".equals(wrapper.getType())) {
            BiEventBuilder.create(getContext(), "sku_impression")
                    .setSkuId(wrapper.getData().getId())
                    .setSkuType("by_third")
                    .setSkuSource(SkuSourceMapper.fromPurchaseType(wrapper.getData().getPurchase_type()))
                    .commit();
        } else if ("shop_item".equals(wrapper.getType())) {
            BiEventBuilder.create(getContext(), "sku_impression")
                    .setSkuId(wrapper.getData().getId())
                    .setSkuType("by_cytavel")
                    .setSkuSource("shop")
                    .commit();
        }

        // Ad monitor impressions are reported for every wrapper, whatever its type.
        AdMonitor2.reportImpression(getContext(), wrapper.getData().getAd_monitors());
    }

    private class HotProductScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Adapter indexes already reported since the last reset; List.contains makes each check
         * linear in the number seen.
         */
        private List<Integer> shownPositions = new ArrayList<>();

        public void reset() {
            shownPositions.clear();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            try {
                // These are the partly visible positions despite the variable names, so an item
                // counts as shown as soon as any part of it appears.
                int firstCompletelyVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // A -1 for no visible item is raised to 0; the loop still runs only when the last
                // position is non-negative too.
                if (firstCompletelyVisibleItemPosition < 0) {
                    firstCompletelyVisibleItemPosition = 0;
                }
                PtrAdapter adapter = getListAdapter();
                if (firstCompletelyVisibleItemPosition >= 0 && lastCompletelyVisibleItemPosition >= 0 && adapter != null) {
                    for (int i = firstCompletelyVisibleItemPosition; i <= lastCompletelyVisibleItemPosition; i++) {
                        if (!shownPositions.contains(i)) {
                            shownPositions.add(i);
                            // Adapter positions match item indexes here because this list has no
                            // header.
                            ItemWrapper wrapper = (ItemWrapper) adapter.getItems().get(i);
                            trackImpression(wrapper);
                        }
                    }

                }
            } catch (Exception e) {
                // Exceptions from looking up or reporting an item are printed and dropped, so
                // tracking does not interrupt scrolling.
                e.printStackTrace();
            }
        }
    }

    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Positions 0 and 1 form the top row and get top spacing, and even positions are the
            // left column. With spacing 24, a left cell gets 24 left and 12 right and a right cell
            // 12 left and 24 right, so the middle gap equals the outer edges.
            int position = parent.getChildAdapterPosition(view);
            if (0 == position || 1 == position) {
                outRect.top = spacing;
            }
            if(position % 2 == 1){
                outRect.left = spacing / 2;
                outRect.right = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = spacing / 2;
            }
            outRect.bottom = spacing;
        }
    }
}
