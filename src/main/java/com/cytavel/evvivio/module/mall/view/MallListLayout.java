/*
 * A two-column, pull-to-refresh mall list that is not tied to any channel. A refresh loads the
 * mall shop items, then the first page of recommendations, and joins them with a title row in
 * between. Load more appends later recommendation pages. createListAdapter supplies listAdapter
 * and the items list. setupList puts listAdapter inside a ProductGridAdapter on the RecyclerView,
 * and holder creation and binding go straight to listAdapter. An optional loadingListener is shown
 * from init and hidden from onLoadEnd.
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

import rx.Observable;
import rx.functions.Func1;

/**
 * @Description:商城列表页面
 */
public class MallListLayout extends DialogListLayout<Object> {
    /**
     * The list shown after a refresh, in order: shop items, one title object, then
     * recommendations. A refresh clears it, and load more appends each new page to it.
     */
    private ArrayList<Object> items;
    private MallListAdapter listAdapter;
    ProductGridAdapter<Object> wrapperAdapter;
    /**
     * Holds the current spacing decoration so that the next refresh can remove it before adding a
     * new one. This keeps at most one decoration of this kind on the list.
     */
    private SpacingItemDecoration sectionDecoration;


    GridLayoutManager layoutManager;
    private LoadingViewListener loadingListener;

    public MallListLayout(Context context) {
        super(context);
        setupList();
    }

    public MallListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupList();
    }

    public MallListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupList();
    }

    private void setupList() {
        getRootView().setBackgroundColor(getResources().getColor(R.color.post_item_bg));
        getPtrFrameLayout().setEnabled(true);

        addExtraView(new DefaultPlaceholder());

        // Wraps listAdapter, which createListAdapter assigns, and the RecyclerView is given the
        // wrapper rather than listAdapter itself.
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

        // Two columns in a vertical grid. Items whose view type the lookup below marks as full-row
        // span both columns, and all other items share a row in pairs.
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
        // Emptied up front, so a refresh never mixes new results with the previous list.
        items.clear();

        // The shop items load first. The first page of recommendations is requested only once they
        // have arrived, and a failure in this chain ends the refresh as the refresh callback does,
        // which shows the error view over an empty list.
        ApiService.getApi(getContext()).getMallShopItems()
                .flatMap(new Func1<BaseResult<MallShopItemWrapper>, Observable<?>>() {
                    @Override
                    public Observable<?> call(BaseResult<MallShopItemWrapper> mallShopItemWrapperBaseResult) {
                        // A response without data throws at this point. Inside flatMap, that turns
                        // into a stream error, and the recommendation request is never made.
                        List<MallShopItem> shopItemList = mallShopItemWrapperBaseResult.getData().getItems();
                        ListUtils.checkNotEmpty(shopItemList);
                        items.addAll(shopItemList);
                        // Unlike the channel layout, this uses the plain list parameters, so
                        // recommendations are not filtered by a shop channel.
                        return ApiService.getApi(getContext()).getRecommendItems(buildListParams(pager));

                    }
                })
                .subscribe(new RxSubscriber<Object>() {
                    @Override
                    protected void onFailure(int errorType, int statusCode, String message) {
                        onLoadFailed();
                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast matches the recommendation request returned from flatMap, which
                        // was typed as Observable<?>.
                        BaseResult<MallShopItemRecommendWrapper> result = (BaseResult<MallShopItemRecommendWrapper>) o;
                        // When the result or its data is null, nothing is added and no success is
                        // reported from this branch.
                        if (result != null && result.getData() != null) {
                            MallShopItemRecommendWrapper data = result.getData();
                            List<ItemInfo> recommendItems = data.getItems();
                            ListUtils.removeNulls(recommendItems);
                            //显示推荐标题
                            items.add(new MallShopItemTitle());

                            if (sectionDecoration != null)
                                getRecyclerView().removeItemDecoration(sectionDecoration);

                            // Created after the title is appended but before the recommendations,
                            // so its argument is the first recommendation's position. For example,
                            // 6 shop items plus the title give 7.
                            sectionDecoration = new SpacingItemDecoration(items.size());
                            getRecyclerView().addItemDecoration(sectionDecoration);

                            items.addAll(recommendItems);

                            //设置所有商品item
                            getRefreshCallback().onSuccess(PtrPageData.of(items));
                            // Further pages are allowed only if paging is present and carries a
                            // non-empty next URL.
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
        // Load more requests the next recommendation page with the same plain parameters.
        // LoadMoreSubscriber reports the outcome to the load-more callback.
        ApiService.getApi(getContext()).getRecommendItems(buildListParams(pager)).subscribe(new LoadMoreSubscriber());
    }


    @Override
    public int getNoContentLayoutId() {
        return R.layout.no_content_layout;
    }

    /**
     * Shows the loading view only if a listener was set before the base class called this. It is
     * hidden again in onLoadEnd.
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


    public void setOnShowLoadingViewListener(LoadingViewListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    /**
     * Handles load-more responses. A failed page keeps the shown list and frees the pager for the next try.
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
         * Nothing happens for a null result or data. Otherwise, null entries are removed, the page
         * is added to items, and only this page, copied into a fresh list, goes to the load-more
         * callback before hasMore is updated from the next URL.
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

}
