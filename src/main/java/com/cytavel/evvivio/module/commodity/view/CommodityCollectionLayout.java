/*
 * Shows a collection header above a two-column grid of the collection's items, paged from the
 * collection service. Refresh and load-more send the same request built from the page's offset and
 * limit. The shared subscriber tells them apart with getPtrPager().isFirstPage(): only a first
 * page binds the header and rebuilds the share bean. A loading dialog is shown in init and
 * dismissed in onLoadEnd, which failures also call.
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
import com.cytavel.evvivio.bean.mall.ShopItemCollection;
import com.cytavel.evvivio.bean.mall.ShopItemCollectionWrapper;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.bean.shop.ItemInfo;
import com.cytavel.evvivio.module.base.decoration.SpacingItemDecoration;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.util.ListUtils;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogListLayout;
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

public class CommodityCollectionLayout extends DialogListLayout<ItemInfo> {

    private CollectionHeaderView headerView;
    ProductGridAdapter<ItemInfo> gridAdapter;
    /**
     * Empty until setCollectionId is called; requests send the current value.
     */
    private String collectionId = "";
    private LoadingDialog loadingDialog;

    private ShareBean shareBean;

    public CommodityCollectionLayout(Context context) {
        super(context);
        initView();
    }

    public CommodityCollectionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommodityCollectionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        headerView = CollectionHeaderView.create(getContext());
        headerView.root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The header uses view type 10, the type the span lookup gives both columns.
        getListAdapter().addHeader(10, headerView);

        // The grid adapter wraps the list adapter that holds the header, and it is what the
        // RecyclerView displays.
        gridAdapter = new ProductGridAdapter<ItemInfo>(getListAdapter(), true);
        getRecyclerView().setAdapter(gridAdapter);

        getRecyclerView().addItemDecoration(new SpacingItemDecoration(1));
    }

    // pull-to-refresh is disabled for this list
    @Override
    protected boolean checkCanDoRefresh(PtrFrameLayout frameLayout, View content, View header) {
        return false;
    }

    public void setCollectionId(String id){
        this.collectionId = id;
    }

    @Override
    public void onRefresh(PtrLayout l, PtrPager page, PtrCallback<PtrPageData<ItemInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", page.getOffset() + "");
        params.put("limit", page.getLimit() + "");
        // This request is identical to the one in onLoadMore; the first-page work happens in the
        // subscriber, not here.
        ApiService.getCollectionService(getContext()).getCollectionItems(collectionId, params).subscribe(new CollectionPageSubscriber(callback));
    }

    @Override
    public void onLoadMore(PtrLayout l, PtrPager page, PtrCallback<PtrPageData<ItemInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", page.getOffset() + "");
        params.put("limit", page.getLimit() + "");
        ApiService.getCollectionService(getContext()).getCollectionItems(collectionId, params).subscribe(new CollectionPageSubscriber(callback));
    }

    class CollectionPageSubscriber extends RxSubscriber {
        private PtrCallback<PtrPageData<ItemInfo>> viewCallback;

        public CollectionPageSubscriber(PtrCallback<PtrPageData<ItemInfo>> callback) {
            viewCallback = callback;
        }

        @Override
        public void onNext(Object obj) {
            BaseResult<ShopItemCollectionWrapper> result = (BaseResult<ShopItemCollectionWrapper>) obj;
            handleResult(result);
        }


        public void handleResult(BaseResult<ShopItemCollectionWrapper> result) {
            ShopItemCollectionWrapper data = result.getData();
            // A missing items list becomes an empty list, so the callback still gets a page.
            ArrayList<ItemInfo> list = data.getItems();
            if (list == null) list = new ArrayList<>();
            ListUtils.normalize(list);
            // the collection header and share info come with the first page
            if (getPtrPager().isFirstPage()) {
                ShopItemCollection collection = data.getCollection();
                headerView.bind(collection);

                // The share image defaults to the cover image. It switches to the head image only
                // when both the head link and the webp head image are non-empty; if either is
                // empty, the cover image stays.
                String imgUrl = collection.getCover_image();
                if(!TextUtils.isEmpty(collection.getHead_link())&&!TextUtils.isEmpty(collection.getHead_image_webp())){
                    imgUrl = collection.getHead_image();
                }


                // The share bean is rebuilt on every first page, so a refresh replaces the old
                // share data.
                shareBean = new ShareBean(collection.getTitle(),imgUrl,collection.getIntroduction(),collection.getShare_url());

            }
            // The first page's header and share data are set before the callback is told of
            // success.
            viewCallback.onSuccess(PtrPageData.of(list));
            // hasMore is true only when paging exists and its next URL is non-empty; an empty
            // nextUrl ends paging.
            getPtrPager().setHasMore(data.getPaging() != null && !TextUtils.isEmpty(data.getPaging().getNextUrl()));
        }

        @Override
        protected void onFailure(int code, int errorCode, String errorMessage) {
            // A failure marks the load as failed and dismisses the loading dialog.
            onLoadFailed();
            onLoadEnd();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type, PtrAdapter<ItemInfo> adapter) {
        // All items share one holder type; the header is supplied by addHeader.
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

    @Override
    protected void init() {
        // The dialog is created once and reused for later loads.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(getContext(), getResources().getString(R.string.pull_to_refresh_refreshing_label), 500L);
        loadingDialog.show();
    }

    @Override
    public void onLoadEnd() {
        // This relies on init having run first, since that is where loadingDialog is created.
        loadingDialog.dismiss();
    }

    /**
     *   分享item
     */
    public ShareBean getShareBean(){
        // Null until the first page has loaded; the activity checks for null before sharing.
        return  shareBean;
    }
}
