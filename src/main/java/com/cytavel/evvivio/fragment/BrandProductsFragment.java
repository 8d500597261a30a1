/*
 * Shows one brand's items in a two-column grid that loads page by page inside a tab page.
 * newInstance stores the brand in the arguments. onCreateView reads it back, builds a list layout
 * for the brand's id and starts the first load at once. The layout gives its paged-list base what
 * it needs: the request for one page, how to pull the items and paging out of each response, the
 * item views and a grid manager.
 */
package com.cytavel.evvivio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.Paging;
import com.cytavel.evvivio.bean.brand.Brand;
import com.cytavel.evvivio.bean.mall.ShopBrandCollectionWrapper;
import com.cytavel.evvivio.bean.shop.ItemInfo;
import com.cytavel.evvivio.module.base.ptrlist.view.PagedListLayout;
import com.cytavel.evvivio.module.base.tab.TabPageFragment;
import com.cytavel.evvivio.module.commodity.view.ProductViewHolder;
import com.cytavel.evvivio.module.ptr.adapter.PtrAdapter;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * A brand's items, two to a row, paged.
 */
public class BrandProductsFragment extends TabPageFragment {

    /**
     * The brand travels as a Parcelable argument under "brand", so it comes back with the fragment
     * when the system recreates it; the key must match the one onCreateView reads.
     */
    public static BrandProductsFragment newInstance(Brand brand) {
        BrandProductsFragment fragment = new BrandProductsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("brand", brand);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Precondition: the fragment was made through newInstance, otherwise there are no
        // arguments to read the brand from.
        Brand brand = getArguments().getParcelable("brand");
        BrandProductsLayout layout = new BrandProductsLayout(getActivity(), brand.getId());
        // Each time the view is created a new layout is built and refreshed, so no list from an
        // earlier view is kept.
        layout.forceRefresh();
        return layout;
    }

    /**
     * Static, so it holds no reference to the fragment; the brand id is all it keeps. Rows are
     * ItemInfo, and each page response is a ShopBrandCollectionWrapper.
     */
    private static class BrandProductsLayout extends PagedListLayout<ItemInfo, ShopBrandCollectionWrapper> {

        private final String brandId;

        BrandProductsLayout(Context context, String brandId) {
            super(context);
            this.brandId = brandId;
        }

        @Override
        protected Observable<BaseResult<ShopBrandCollectionWrapper>> requestPage(Map<String, String> params) {
            // The paging params come from the base list; the brand id is sent with every page
            // request.
            return ApiService.getBrandService(getContext()).getBrandItems(brandId, params);
        }

        @Override
        protected List<ItemInfo> getPageItems(ShopBrandCollectionWrapper data) {
            return data.getItems();
        }

        @Override
        protected Paging getPaging(ShopBrandCollectionWrapper data) {
            return data.getPaging();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, PtrAdapter<ItemInfo> adapter) {
            // Inflated with no parent, so the layout_ attributes on the item layout's root are not
            // applied when the view is created.
            return new ProductViewHolder(View.inflate(getContext(), R.layout.item_product_viewholder, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, PtrAdapter<ItemInfo> adapter) {
            ((ProductViewHolder) holder).bind(adapter.getItem(position));
        }

        @Override
        protected RecyclerView.LayoutManager createLayoutManager(RecyclerView recyclerView) {
            // A span count of 2 and one span per item gives two items to a row.
            return new GridLayoutManager(getContext(), 2);
        }
    }
}
