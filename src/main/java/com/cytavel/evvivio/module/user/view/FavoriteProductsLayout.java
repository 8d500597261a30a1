/*
 * Shows the user's favorite lists as a paged list whose rows are created and bound by a
 * FavoriteProductsAdapter, which is also returned as the list adapter. createListAdapter stores
 * that adapter in a field, and the view-holder hooks delegate to it, so they rely on
 * createListAdapter having run first. Refresh and load-more send the same offset/limit query to
 * the favorite service and hand the response to ProductsCallback. ProductsCallback passes the page
 * on, sets the pager's hasMore flag from the paging next URL and records whether the latest
 * request succeeded. Pull-down refresh is disabled, and an optional ShowLoadingListener is shown
 * and hidden around loads.
 */
package com.cytavel.evvivio.module.user.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.cytavel.evvivio.bean.FavoriteList;
import com.cytavel.evvivio.bean.FavoriteLists;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogListLayout;
import com.cytavel.evvivio.module.base.ptrlist.view.ShowLoadingListener;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.module.user.adapter.FavoriteProductsAdapter;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteProductsLayout extends DialogListLayout<FavoriteList> {
    /**
     * Null until createListAdapter runs; it is assigned nowhere else.
     */
    private FavoriteProductsAdapter productsAdapter;
    private ShowLoadingListener showLoadingListener;
    /**
     * True after the latest response succeeded, false after a failure; read through isLoaded().
     */
    private boolean loaded;


    public FavoriteProductsLayout(Context context) {
        super(context);
    }

    public FavoriteProductsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavoriteProductsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected PtrAdapter<FavoriteList> createListAdapter() {
        // The concrete reference lets the view-holder hooks call this adapter's own
        // onCreateViewHolder and onBindViewHolder.
        productsAdapter = new FavoriteProductsAdapter(getContext());
        return productsAdapter;
    }

    @Override
    protected boolean canRefresh(PtrFrameLayout frame, View content, View header) {
        return false;
    }


    @Override
    protected void init() {
        if (showLoadingListener != null) {
            showLoadingListener.showLoading();
        }
    }

    @Override
    protected void onLoadEnd() {
        if (showLoadingListener != null) {
            showLoadingListener.hideLoading();
        }
    }

    public void setOnShowLoadingListener(ShowLoadingListener listener) {
        this.showLoadingListener = listener;
    }

    @Override
    public void onRefresh(PtrLayout ptrLayout, PtrPager ptrPager, PtrCallback<PtrPageData<FavoriteList>> ptrCallback) {
        // Offset and limit come from the pager as strings. Load-more sends the identical query, so
        // the pager's offset alone decides which page is fetched.
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", ptrPager.getOffset()+"");
        params.put("limit",ptrPager.getLimit()+"");
        ApiService.favoriteService(getContext()).getFavoriteLists(params).subscribe(new ProductsCallback(ptrCallback));
    }

    @Override
    public void onLoadMore(PtrLayout ptrLayout, PtrPager ptrPager, PtrCallback<PtrPageData<FavoriteList>> ptrCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", ptrPager.getOffset()+"");
        params.put("limit",ptrPager.getLimit()+"");
        ApiService.favoriteService(getContext()).getFavoriteLists(params).subscribe(new ProductsCallback(ptrCallback));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<FavoriteList> adapter) {
        // The adapter argument is not used; productsAdapter creates and binds every row.
        return productsAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<FavoriteList> adapter) {
        productsAdapter.onBindViewHolder(holder, position);
    }

    public boolean isLoaded() {
        return loaded;
    }

    class ProductsCallback extends RxSubscriber<BaseResult<FavoriteLists>> {
        PtrCallback<PtrPageData<FavoriteList>> productsView;
        public ProductsCallback(PtrCallback<PtrPageData<FavoriteList>> productsView) {
            this.productsView = productsView;
        }

        @Override
        public void onNext(BaseResult<FavoriteLists> listsBaseResult) {
            FavoriteLists favoriteLists = listsBaseResult.getData();
            if (favoriteLists != null) {
                // Raw cast: it succeeds only if getFavorite_lists returns an ArrayList or null,
                // and any other List type throws ClassCastException.
                ArrayList<FavoriteList> data = (ArrayList)favoriteLists.getFavorite_lists();
                productsView.onSuccess(PtrPageData.of(data));
                // hasMore is true only when paging exists and its next URL is non-empty; a null
                // paging object or an empty URL ends paging.
                getPtrPager().setHasMore((favoriteLists.getPaging() != null && !TextUtils.isEmpty(favoriteLists.getPaging().getNextUrl())) ? true : false);
            }
            // Set even when data is null, in which case the list callback receives nothing.
            loaded = true;
        }

        @Override
        protected void onFailure(int requestCode, int serviceErrCode, String errMsg) {
            // The service error code is dropped; only the request code and message reach the list
            // callback.
            productsView.onFailure(requestCode, errMsg);
            loaded = false;
        }
    }
}
