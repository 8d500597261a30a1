/*
 * Shows a brand header above a two-column grid of the brand's items, paged from the brand service.
 * A refresh chains two requests. The brand details bind the header, build the share bean once and
 * pass the name to the title listener, and then the first page of items is fetched using the
 * pager's offset and limit. Load-more fetches items only. A loading dialog is shown in init and
 * dismissed in onLoadEnd, which the failure paths also call.
 */
package com.cytavel.evvivio.module.commodity.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.mall.ShopBrandCollection;
import com.cytavel.evvivio.bean.mall.ShopBrandCollectionWrapper;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.bean.shop.ItemInfo;
import com.cytavel.evvivio.module.base.decoration.SpacingItemDecoration;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.ptrlist.view.AlphaScrollListener;
import com.cytavel.evvivio.module.base.ptrlist.view.DefaultPlaceholder;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogListLayout;
import com.cytavel.evvivio.module.base.util.ListUtils;
import com.cytavel.evvivio.module.mall.ProductGridAdapter;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.functions.Func1;

public class CommodityBrandCollectionLayout extends DialogListLayout<ItemInfo> {

    private BrandHeaderView headerView;
    ProductGridAdapter<ItemInfo> gridAdapter;
    /**
     * Empty until setBrandId is called; every request sends the current value, so the id must be
     * set before a refresh starts.
     */
    private String brandId = "";
    private LoadingDialog loadingDialog;

    /**
     * Optional; while it is null the brand name is simply not reported.
     */
    private OnTitleObtainListener titleListener;

    /**
     * Built from the first successful brand response and kept across later refreshes; null until
     * then.
     */
    private ShareBean shareBean;

    public CommodityBrandCollectionLayout(Context context) {
        super(context);
        initView();
    }

    public CommodityBrandCollectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommodityBrandCollectionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setBackgroundColor(getResources().getColor(R.color.base_layout_list_bg));

        headerView = BrandHeaderView.create(getContext());
        headerView.root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The header is registered with view type 10, the same type the span lookup in
        // createLayoutManager checks to give it the full width.
        getListAdapter().addHeader(10, headerView);

        // Placeholder
        setPlaceholder(new DefaultPlaceholder());

        // The grid adapter wraps the list adapter, which holds the header, and the RecyclerView is
        // given the grid adapter.
        gridAdapter = new ProductGridAdapter<ItemInfo>(getListAdapter(), true);
        getRecyclerView().setAdapter(gridAdapter);


        getRecyclerView().addItemDecoration(new SpacingItemDecoration(1));
    }

    // pull-to-refresh is disabled for this list
    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frameLayout, View content, View header) {
        return false;
    }

    public void setBrandId(String id){
        this.brandId = id;
    }

    public void setOnAlphaChangeInterface(AlphaScrollListener.AlphaChangeListener listener){
        // Each call adds a new AlphaScrollListener to the RecyclerView rather than replacing an
        // earlier one.
        getRecyclerView().addOnScrollListener(new AlphaScrollListener(listener));
    }

    @Override
    public void onRefresh(PtrLayout l, PtrPager page, final PtrCallback<PtrPageData<ItemInfo>> callback) {
        // load the brand info first, then its first page of items
        ApiService.getBrandService(getContext()).getBrand(brandId)
                .flatMap(new Func1<BaseResult<ShopBrandCollection>, Observable<?>>() {
                    @Override
                    public Observable<?> call(BaseResult<ShopBrandCollection> shopBrandCollectionBaseResult) {
                        ShopBrandCollection result = shopBrandCollectionBaseResult.getData();
                        headerView.bind(result);
                        // Only the first brand response fills the share bean; later refreshes
                        // rebind the header and title but keep the original share data.
                        if (shareBean == null) {
                            shareBean = new ShareBean(result.getName(), result.getLogo_url(), result.getIntroduction(), result.getShare_url());
                        }

                        if(titleListener!=null){
                            titleListener.onTitleObtained(result.getName());
                        }
                        HashMap<String, String> params = new HashMap<>();
                        // Offset and limit come from getPtrPager(), not from the page argument.
                        params.put("offset", getPtrPager().getOffset() + "");
                        params.put("limit", getPtrPager().getLimit() + "");
                        return ApiService.getBrandService(getContext()).getBrandItems(brandId, params);
                    }
                })
                .subscribe(new RxSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The flatMap is typed Observable<?>, so the items response arrives as
                        // Object and is cast back to the wrapper type here.
                        BaseResult<ShopBrandCollectionWrapper> result = (BaseResult<ShopBrandCollectionWrapper>) o;
                        ShopBrandCollectionWrapper data = result.getData();
                        ArrayList<ItemInfo> list = data.getItems();
                        // A missing items list is replaced with an empty one, so the callback
                        // still receives a page.
                        if (list == null) list = new ArrayList<>();
                        ListUtils.normalize(list);
                        callback.onSuccess(PtrPageData.of(list));
                    }

                    @Override
                    protected void onFailure(int code, int errorCode, String errorMessage) {
                        // A failure marks the load as failed and dismisses the loading dialog
                        // through onLoadEnd.
                        onLoadFailed();
                        onLoadEnd();
                    }
                });


    }


    @Override
    public void onLoadMore(PtrLayout l, PtrPager page, PtrCallback<PtrPageData<ItemInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Load-more reads offset and limit from the page argument and skips the brand request.
        params.put("offset", page.getOffset() + "");
        params.put("limit", page.getLimit() + "");
        ApiService.getBrandService(getContext()).getBrandItems(brandId, params).subscribe(new BrandPageSubscriber(callback));
    }

    class BrandPageSubscriber extends RxSubscriber {
        private PtrCallback<PtrPageData<ItemInfo>> viewCallback;

        public BrandPageSubscriber(PtrCallback<PtrPageData<ItemInfo>> callback) {
            viewCallback = callback;
        }

        @Override
        public void onNext(Object obj) {
            BaseResult<ShopBrandCollectionWrapper> result = (BaseResult<ShopBrandCollectionWrapper>) obj;
            handleResult(result);
        }


        public void handleResult(BaseResult<ShopBrandCollectionWrapper> result) {
            ShopBrandCollectionWrapper data = result.getData();
            ArrayList<ItemInfo> list = data.getItems();
            if (list == null) list = new ArrayList<>();
            ListUtils.normalize(list);
            viewCallback.onSuccess(PtrPageData.of(list));
            // hasMore is true only when paging is present and its next URL is non-empty. For
            // example, a page whose nextUrl is "" stops further load-more calls.
            getPtrPager().setHasMore(data.getPaging() != null && !TextUtils.isEmpty(data.getPaging().getNextUrl()));
        }

        @Override
        protected void onFailure(int code, int errorCode, String errorMessage) {
            onLoadFailed();
            onLoadEnd();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type, PtrAdapter<ItemInfo> adapter) {
        // Every item uses one holder type; the header row is supplied by addHeader instead.
        return new ProductViewHolder(View.inflate(getContext(), R.layout.item_product_viewholder, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<ItemInfo> adapter) {
        if (holder instanceof ProductViewHolder) {
            ((ProductViewHolder) holder).bind(adapter.getItem(position));
        }
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the header (view type 10) spans both columns
                return 10 == getListAdapter().getItemViewType(position) ? 2 : 1;
            }
        });
        return layoutManager;
    }



    public ShareBean getShareBean(){
        return  shareBean;
    }

    @Override
    protected void init() {
        // The dialog is created only once and then reused for every later load.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(getContext(), getResources().getString(R.string.pull_to_refresh_refreshing_label), 500L);
        loadingDialog.show();
    }

    @Override
    public void onLoadEnd() {
        // This assumes init has already run, because loadingDialog is only created there.
        loadingDialog.dismiss();
    }

    /**
     *   网络异常/未知异常添加布局
     */
    @Override
    public int getNetErrorLayoutId() {
        return R.layout.item_network_error_2;
    }


    public interface OnTitleObtainListener{
        public void onTitleObtained(String title);
    }

    public void setOnObtainTitleInterface(OnTitleObtainListener listener){
        // Replaces any earlier listener; it is read when the brand response arrives, so it must be
        // set before the refresh starts.
        this.titleListener = listener;
    }

}
