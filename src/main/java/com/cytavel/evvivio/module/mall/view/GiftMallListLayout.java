/*
 * A pull-to-refresh, two-column grid for one shop channel. A refresh fetches the channel's shop
 * items, then the first page of recommendations, and shows both as one list with a title row
 * between them. Load more appends further recommendation pages. The base class gets listAdapter
 * and the items list from createListAdapter. setupList wraps listAdapter in a ProductGridAdapter
 * on the RecyclerView, and view holder creation and binding are passed on to listAdapter.
 * setChannelId must be called before a refresh, because both the channel request and the
 * recommendation parameters use the channel id. The optional loadingListener is shown and hidden
 * from init, onLoadEnd and showLoading.
 */
package com.cytavel.evvivio.module.mall.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.mall.MallShopItem;
import com.cytavel.evvivio.bean.mall.MallShopItemRecommendWrapper;
import com.cytavel.evvivio.bean.mall.MallShopItemTitle;
import com.cytavel.evvivio.bean.mall.MallShopItemWrapper;
import com.cytavel.evvivio.bean.shop.ItemInfo;
import com.cytavel.evvivio.module.base.decoration.SpacingItemDecoration;
import com.cytavel.evvivio.module.base.util.ListUtils;
import com.cytavel.evvivio.module.base.ptrlist.view.DefaultPlaceholder;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogListLayout;
import com.cytavel.evvivio.module.base.ptrlist.view.LoadingViewListener;
import com.cytavel.evvivio.module.mall.ProductGridAdapter;
import com.cytavel.evvivio.module.mall.adapter.MallListAdapter;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class GiftMallListLayout extends DialogListLayout<Object> {
    /**
     * Holds the full refreshed list in display order: shop items, one title object, then
     * recommendations. It is cleared at the start of each refresh and grows with each page loaded
     * by load more.
     */
    private ArrayList<Object> items;
    private MallListAdapter listAdapter;
    ProductGridAdapter<Object> wrapperAdapter;
    /**
     * Kept so that the next refresh can remove the previous decoration before adding a new one.
     * Without this, the spacing decorations would pile up on the RecyclerView.
     */
    private SpacingItemDecoration sectionDecoration;

    private String channelId;
    private String channelName;

    private GridLayoutManager layoutManager;
    private LoadingViewListener loadingListener;

    public GiftMallListLayout(Context context) {
        super(context);
        setupList();
    }

    public GiftMallListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupList();
    }

    public GiftMallListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupList();
    }

    private void setupList() {
        getRootView().setBackgroundColor(getResources().getColor(R.color.post_item_bg));
        getPtrFrameLayout().setEnabled(true);

        addExtraView(new DefaultPlaceholder());

        // Wraps the adapter that createListAdapter assigned to listAdapter, and that wrapper
        // becomes the adapter the RecyclerView actually uses.
        wrapperAdapter = new ProductGridAdapter<>(listAdapter, false);

        getRecyclerView().setAdapter(wrapperAdapter);
    }


    @Override
    protected PtrAdapter<Object> createListAdapter() {
        listAdapter = new MallListAdapter<>(getContext());
        items = new ArrayList<>();
        return listAdapter;
    }


    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView list) {

        // A two-column vertical grid. The span lookup below decides which rows take both columns,
        // and every other item takes one column, so ordinary products sit two to a row.
        layoutManager = new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view types 10, 11 and 12 take the full row
                return (listAdapter.getItemViewType(position) == 10
                        || listAdapter.getItemViewType(position) == 11
                        || listAdapter.getItemViewType(position) == 12
                        ) ? 2 : 1;

            }
        });

        return layoutManager;
    }

    @Override
    public void onRefresh(PtrLayout ptrFrameLayout, final PtrPager pager, final PtrCallback<PtrPageData<Object>> callback) {
        // The list is emptied before any request is made, so each refresh rebuilds it from nothing
        // and never appends to the last result.
        items.clear();

        // The requests are chained. The first recommendation page is requested only after the
        // channel items have arrived. Any failure ends the refresh as the refresh callback does,
        // which shows the error view over an empty list.
        ApiService.getShopApi(getContext()).getChannelShopItems(getChannelId())
                .flatMap(new Func1<BaseResult<MallShopItemWrapper>, Observable<?>>() {
                    @Override
                    public Observable<?> call(BaseResult<MallShopItemWrapper> mallShopItemWrapperBaseResult) {

                        // If the response has no data, the call throws here. Inside flatMap, that
                        // exception ends the stream with an error instead of going on to request
                        // recommendations.
                        List<MallShopItem> shopItemList = mallShopItemWrapperBaseResult.getData().getItems();
                        ListUtils.checkNotEmpty(shopItemList);
                        items.addAll(shopItemList);

                        // Uses buildRequestParams rather than the bare list parameters, so the
                        // first recommendation page is scoped to this channel.
                        return ApiService.getApi(getContext()).getRecommendItems(buildRequestParams(pager));

                    }
                })
                .subscribe(new RxSubscriber<Object>() {
                    @Override
                    protected void onFailure(int errorType, int statusCode, String message) {
                        onLoadFailed();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast is needed because flatMap was declared to return Observable<?>.
                        // The object emitted here is the recommendation response.
                        BaseResult<MallShopItemRecommendWrapper> result = (BaseResult<MallShopItemRecommendWrapper>) o;
                        // A null result or null data skips the whole block, so no title,
                        // decoration or recommendations are added and the refresh callback gets no
                        // success call from here.
                        if (result != null && result.getData() != null) {
                            MallShopItemRecommendWrapper data = result.getData();
                            List<ItemInfo> recommendItems = data.getItems();
                            ListUtils.removeNulls(recommendItems);

                            //显示推荐标题
                            items.add(new MallShopItemTitle());

                            if (sectionDecoration != null)
                                getRecyclerView().removeItemDecoration(sectionDecoration);

                            // The decoration is built after the title is added and before the
                            // recommendations, so it receives the index where recommendations
                            // begin. For example, 4 shop items plus the title give a size of 5,
                            // which is the position of the first recommendation.
                            sectionDecoration = new SpacingItemDecoration(items.size());
                            getRecyclerView().addItemDecoration(sectionDecoration);

                            items.addAll(recommendItems);

                            getRefreshCallback().onSuccess(PtrPageData.of(items));
                            // More pages are reported only when paging exists and has a non-empty
                            // next URL. A missing paging object or an empty next URL stops load
                            // more.
                            getPtrPager().setHasMore(data.getPaging() != null && !TextUtils.isEmpty(data.getPaging().getNextUrl()));
                        }
                    }
                });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<Object> adapter) {
        return listAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, PtrAdapter<Object> adapter) {
        listAdapter.onBindViewHolder(viewHolder, position);
    }

    @Override
    public void onLoadMore(PtrLayout ptrFrameLayout, PtrPager pager, PtrCallback<PtrPageData<Object>> callback) {
        // Load more fetches recommendations only, with the same channel-scoped parameters. The
        // result is handled by LoadMoreSubscriber, and the callback argument is not used directly.
        ApiService.getApi(getContext()).getRecommendItems(buildRequestParams(pager)).subscribe(new LoadMoreSubscriber());
    }

    @Override
    public int getNoContentLayoutId() {
        return R.layout.no_content_layout;
    }

    /**
     * Takes the base paging parameters from buildListParams and adds shop_channel_id. A null
     * channel id is put into the map as it is.
     */
    public Map<String, String> buildRequestParams(final PtrPager pager) {
        Map<String, String> params = buildListParams(pager);
        params.put("shop_channel_id", getChannelId());
        return params;
    }

    /**
     * Shows the loading view when a listener is set. A listener set after this has run misses this
     * first show call.
     */
    @Override
    protected void init() {
        if (loadingListener != null)
            loadingListener.showLoading();
    }


    @Override
    protected void onLoadEnd() {
        if (loadingListener != null)
            loadingListener.hideLoading();
    }

    /**
     * Lets the host show the loading view on demand. Like init, it does nothing while no listener
     * is set.
     */
    public void showLoading() {
        if (loadingListener != null)
            loadingListener.showLoading();
    }

    public void setOnShowLoadingViewListener(LoadingViewListener loadingListener) {
        this.loadingListener = loadingListener;
    }


    /**
     * Load more appends recommendations only. A failure keeps the list as it was and frees the pager for
     * the next try.
     */
    class LoadMoreSubscriber extends RxSubscriber {

        @Override
        public void onNext(Object o) {
            BaseResult<MallShopItemRecommendWrapper> result = (BaseResult<MallShopItemRecommendWrapper>) o;
            handleLoadMore(result);
        }

        @Override
        protected void onFailure(int errorCode, int httpCode, String errorMessage) {
            getLoadMoreCallback().onFailure(errorCode, errorMessage);
        }

        /**
         * A null result or null data adds nothing and calls neither callback. Otherwise, null
         * entries are dropped and the page is appended to items. A separate list holding only this
         * page is passed to the load-more callback.
         */
        public void handleLoadMore(BaseResult<MallShopItemRecommendWrapper> result) {
            if (result != null && result.getData() != null) {
                MallShopItemRecommendWrapper data = result.getData();
                List<ItemInfo> recommendItems = data.getItems();
                ListUtils.removeNulls(recommendItems);
                items.addAll(recommendItems);
                List<Object> objects = new ArrayList<>();
                objects.addAll(recommendItems);
                getLoadMoreCallback().onSuccess(PtrPageData.of(objects));
                getPtrPager().setHasMore(data.getPaging() != null && !TextUtils.isEmpty(data.getPaging().getNextUrl()));
            }
        }
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
