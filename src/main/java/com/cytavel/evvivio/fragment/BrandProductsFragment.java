package com.cytavel.evvivio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.brand.Brand;
import com.cytavel.evvivio.bean.mall.ShopBrandCollectionWrapper;
import com.cytavel.evvivio.bean.shop.ItemInfo;
import com.cytavel.evvivio.module.base.dialog.LoadingDialog;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.base.tab.TabPageFragment;
import com.cytavel.evvivio.module.commodity.view.ProductViewHolder;
import com.cytavel.evvivio.module.ptr.PtrPager;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.module.ptr.adapter.PtrPageData;
import com.cytavel.evvivio.module.ptr.view.PtrCallback;
import com.cytavel.evvivio.module.ptr.view.PtrLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

/**
 * A brand's items, two to a row, paged.
 */
public class BrandProductsFragment extends TabPageFragment {

    public static BrandProductsFragment newInstance(Brand brand) {
        BrandProductsFragment fragment = new BrandProductsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("brand", brand);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Brand brand = getArguments().getParcelable("brand");
        BrandProductsLayout layout = new BrandProductsLayout(getActivity(), brand.getId());
        layout.forceRefresh();
        return layout;
    }

    private static class BrandProductsLayout extends DialogBaseListLayout<ItemInfo> {

        private final String brandId;
        private LoadingDialog loadingDialog;

        BrandProductsLayout(Context context, String brandId) {
            super(context);
            this.brandId = brandId;
        }

        @Override
        public void onRefresh(PtrLayout layout, PtrPager pager, PtrCallback<PtrPageData<ItemInfo>> callback) {
            requestPage(pager, callback);
        }

        @Override
        public void onLoadMore(PtrLayout layout, PtrPager pager, PtrCallback<PtrPageData<ItemInfo>> callback) {
            requestPage(pager, callback);
        }

        private void requestPage(final PtrPager pager, final PtrCallback<PtrPageData<ItemInfo>> callback) {
            ApiService.getBrandService(getContext()).getBrandItems(brandId, buildListParams(pager)).subscribe(new RxSubscriber<BaseResult<ShopBrandCollectionWrapper>>() {
                @Override
                public void onNext(BaseResult<ShopBrandCollectionWrapper> result) {
                    callback.onSuccess(PtrPageData.of(result.getData().getItems()));
                    pager.setHasMore(result.getData().getPaging() != null && !TextUtils.isEmpty(result.getData().getPaging().getNextUrl()));
                }

                @Override
                protected void onFailure(int code, int errorCode, String message) {
                    callback.onFailure(code, message);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<ItemInfo> adapter) {
            return new ProductViewHolder(View.inflate(getContext(), R.layout.item_product_viewholder, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<ItemInfo> adapter) {
            ((ProductViewHolder) holder).bind(adapter.getItem(position));
        }

        @Override
        protected void init() {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getContext());
            }
            loadingDialog.show();
        }

        @Override
        protected void onLoadEnd() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        protected RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
            return new GridLayoutManager(getContext(), 2);
        }
    }
}
