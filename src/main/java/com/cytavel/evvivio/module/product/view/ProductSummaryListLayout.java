/*
 * Lists a product's details: a full-width summary header adapter above a two-column grid of
 * recommended items. bindProduct stores the product id, passes the product to the header and then
 * makes two requests. Recommendations fill the grid through the refresh callback, and featured
 * comments go to the header. Pull-to-refresh only completes at once and marks no further pages,
 * and load-more does nothing. An ImpressionScrollListener logs a "sku_impression" event once per
 * item index seen. It also reports the first visible position and that view's top to registered
 * PositionListeners on every scroll.
 */
package com.cytavel.evvivio.module.product.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.FeaturedComments;
import com.cytavel.evvivio.bean.ItemMix;
import com.cytavel.evvivio.bean.Product;
import com.cytavel.evvivio.bean.ProductRecommend;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.analysis.bi.SkuSourceMapper;
import com.cytavel.evvivio.module.base.decoration.SpacingItemDecoration;
import com.cytavel.evvivio.module.base.card.productItemView.ProductItemView2;
import com.cytavel.evvivio.module.base.util.ListUtils;
import com.cytavel.evvivio.module.base.ptrlist.view.BaseListLayout;
import com.cytavel.evvivio.module.product.adapter.ProductSummaryAdapter;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrHandler;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class ProductSummaryListLayout extends BaseListLayout<ItemMix> {

    /**
     * Observer position of list header.
     */
    public interface PositionListener {
        /**
         * callback invoked on the main (UI) thread.
         * @param position list position of the tracked item
         * @param top top of the view at that position
         */
        void onPositionChanged(int position, int top);
    }

    /**
     * Keeps the indexes already logged; the list is cleared when new recommendations arrive, so
     * the same indexes log again for the new items.
     */
    private class ImpressionScrollListener extends RecyclerView.OnScrollListener {

        private List<Integer> impressedPositions = new ArrayList<>();

        public void clearImpressions() {
            impressedPositions.clear();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The cast relies on createLayoutManager returning a GridLayoutManager.
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

            try {
                int firstIdx = layoutManager.findFirstVisibleItemPosition();
                int lastIdx = layoutManager.findLastVisibleItemPosition();
                // Adapter position 0 is the header, so subtracting 1 gives item indexes. Visible
                // positions 0 to 5 become items 0 to 4 after clamping; if only the header is
                // visible, lastIdx is -1 and nothing is logged.
                firstIdx -= 1;
                lastIdx -= 1;
                if (firstIdx < 0) { firstIdx = 0; }
                PtrAdapter<ItemMix> adapter = getListAdapter();
                if (lastIdx >= 0 && adapter != null) {
                    for (int i=firstIdx; i<=lastIdx; i++) {
                        if (!impressedPositions.contains(i)) {
                            impressedPositions.add(i);

                            ItemMix item = adapter.getItem(i);
                            String type = "by_third";
                            // Items sold by the platform itself are tagged "by_platform", and all
                            // others "by_third".
                            if (item.isMerchantSelf()) { type = "by_platform"; }
                            BiEventBuilder.create(getContext(), "sku_impression")
                                    .setSkuId(item.getId())
                                    .setSkuType(type)
                                    .setSkuSource(SkuSourceMapper.fromPurchaseType(item.getPurchase_type()))
                                    .commit();
                        }
                    }
                }

                int firstPos = layoutManager.findFirstVisibleItemPosition();
                // Uses the unshifted adapter position, header included; a null view here throws,
                // and the catch below skips the listeners for that scroll.
                int top = layoutManager.findViewByPosition(firstPos).getTop();
                for (PositionListener listener : positionListeners) {
                    listener.onPositionChanged(firstPos, top);
                }
            } catch (Exception e) {
                // Any exception, such as an index past the adapter's items, ends this callback
                // after printing.
                e.printStackTrace();
            }
        }
    }

    public interface LoadingCallback {
        void onLoadingStart();

        void onLoadingEnd();
    }

    private int gridItemHeight;

    private LoadingCallback loadingCallback;

    private ProductSummaryAdapter summaryAdapter;

    private String productId;

    private List<PositionListener> positionListeners = new ArrayList<>();

    private ImpressionScrollListener impressionScrollListener = new ImpressionScrollListener();

    public ProductSummaryListLayout(Context context) {
        super(context);
        init();
    }

    public ProductSummaryListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProductSummaryListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by all three constructors. It registers the summary adapter as a header and attaches
     * the impression listener once per instance.
     */
    private void init() {
        summaryAdapter = ProductSummaryAdapter.create(getContext());
        getListAdapter().addHeader(10, summaryAdapter);

        gridItemHeight = DensityUtil.dp2px(262.0f);

        getRecyclerView().addOnScrollListener(impressionScrollListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_product_summary;
    }

    @Override
    public void bindHeader() {
    }

    public void setLoadingCallback(LoadingCallback loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    @Override
    public void onRefresh(PtrLayout frame, PtrPager pager, PtrCallback<PtrPageData<ItemMix>> callback) {
        // no refresh now
        getPtrFrameLayout().refreshComplete();
        // Marks the pager as having no further pages.
        pager.setHasMore(false);
    }

    @Override
    public void onLoadMore(PtrLayout frame, PtrPager pager, PtrCallback<PtrPageData<ItemMix>> callback) {
        // don't care about load more
    }

    @Override
    protected PtrHandler createPtrHandler(PtrPager pager) {
        return new RefreshHandler(pager);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
        // Configure the grid layout manager and decorations
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header at position 0 spans both columns and every other item takes one, so
                // items pair up in rows of two.
                return position == 0 ? 2 : 1;
            }
        });
        recyclerView.addItemDecoration(new SpacingItemDecoration(1).setSpacing(1));
        return layoutManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<ItemMix> adapter) {
        return ProductItemView2.create(getContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<ItemMix> adapter) {
        // Only ProductItemView2 holders are bound, and position is passed directly to getItem.
        if (holder instanceof ProductItemView2) {
            ((ProductItemView2) holder).bind(adapter.getItem(position));
        }
    }

    public void addPositionListener(PositionListener positionListener) {
        positionListeners.add(positionListener);
    }

    /**
     * Routes begin callbacks to this layout's onRefresh and onLoadMore. The refreshing flag makes
     * onRefreshEnd run once, and only for a completion that follows a refresh begin.
     */
    private class RefreshHandler extends PtrHandler {

        boolean refreshing = false;

        public RefreshHandler(PtrPager pager) {
            super(pager);
        }

        @Override
        public void onRefreshBegin(PtrLayout frame) {
            refreshing = true;
            // The pager is reset before onRefresh, so the refresh starts from a fresh pager state.
            getPager().reset();
            ProductSummaryListLayout.this.onRefresh(frame, getPager(), getRefreshCallback());
        }

        @Override
        public void onLoadMoreBegin(PtrLayout frame) {
            ProductSummaryListLayout.this.onLoadMore(frame, getPager(), getLoadMoreCallback());
        }

        @Override
        public void onRefreshComplete(PtrLayout frame) {
            if (refreshing) {
                refreshing = false;
                ProductSummaryListLayout.this.onRefreshEnd(frame);
            }
        }
    }

    public void setDelegateView(View view) {
        summaryAdapter.setDelegateView(view);
    }

    public void bindProduct(Product product) {
        // A null product is ignored. Otherwise the header is redrawn with the product before both
        // requests start.
        if (product != null) {
            productId = product.getId();
            summaryAdapter.setProduct(product);
            getAdapter().notifyDataSetChanged();

            loadRecommendations();
            loadFeaturedComments();
        }
    }

    private void loadRecommendations() {
        // Brackets the request for the loading callback, which gets onLoadingEnd on both success
        // and failure.
        if (loadingCallback != null) { loadingCallback.onLoadingStart(); }

        ApiService.getProductApi(getContext())
                .getRecommends(productId, 20, 5)
                .subscribe(new RxSubscriber<BaseResult<ProductRecommend>>() {
                    @Override
                    public void onNext(BaseResult<ProductRecommend> result) {
                        handleResult(result);
                    }

                    // On failure loading ends but onRefreshComplete() is not called.
                    @Override protected void onFailure(int code, int errorCode, String message) {
                        if (loadingCallback != null) { loadingCallback.onLoadingEnd(); }
                        onLoadMoreComplete();
                    }

                    public void handleResult(BaseResult<ProductRecommend> result) {
                        if (loadingCallback != null) { loadingCallback.onLoadingEnd(); }
                        onRefreshComplete();
                        // hasPost is derived from the size of recommend_items, not of
                        // recommend_posts.
                        boolean hasPost = result.getData().getRecommend_items().size() > 0;
                        summaryAdapter.setRecommendPosts(result.getData().getRecommend_posts(), hasPost);
                        // Duplicates are removed and the list normalized before it becomes a
                        // single page; impressions are then cleared so the new items log again.
                        List<ItemMix> items = removeDuplicates(result.getData().getRecommend_items());
                        ListUtils.normalize(items);
                        getRefreshCallback().onSuccess(PtrPageData.of(items));
                        impressionScrollListener.clearImpressions();
                    }
                });
    }

    /**
     * Keeps the first of each equal item in its original order, for example A, B, A, C becomes A,
     * B, C; each contains call scans the result list.
     */
    private List<ItemMix> removeDuplicates(List<ItemMix> items) {
        List<ItemMix> result = new ArrayList<>();
        for (ItemMix item : items) {
            if (!result.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    private void loadFeaturedComments() {
        ApiService.getProductApi(getContext()).getFeaturedComments(productId)
                .subscribe(new RxSubscriber<BaseResult<FeaturedComments>>() {
                    @Override
                    public void onNext(BaseResult<FeaturedComments> result) {
                        handleResult(result);
                    }

                    // Failures are ignored, so the header keeps whatever comments it had.
                    @Override protected void onFailure(int code, int errorCode, String message) {}

                    public void handleResult(BaseResult<FeaturedComments> result) {
                        // Both responses call onRefreshComplete, so whichever arrives first ends
                        // the refresh state.
                        onRefreshComplete();
                        summaryAdapter.setFeaturedComments(result.getData().getFeatured_comments());
                    }
                });
    }

    /**
     * Overridden as a no-op, so the recommendation failure path's call to it has no effect in this
     * class.
     */
    @Override
    public void onLoadMoreComplete() {
    }

    public int getHeaderContentHeight() {
        return summaryAdapter.getContentHeight();
    }
}
