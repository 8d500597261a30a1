/*
 * Shows a shop's items as a horizontally scrolling list in a single row. Each constructor runs
 * initOrientation, which installs a one-span horizontal GridLayoutManager, a
 * MerchantItemDecoration, a MerchantAdapter and a MerchantScrollListener given that same adapter.
 * Callers then feed items through setData, which forwards them to the adapter.
 */
package com.cytavel.evvivio.module.base.card.shopCollectionView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.cytavel.evvivio.bean.shop.ItemInfo;
import com.cytavel.evvivio.component.views.AutoInterceptTouchRecycleView;
import com.cytavel.evvivio.module.base.card.shopCollectionView.decoration.MerchantItemDecoration;
import com.cytavel.evvivio.module.base.card.shopCollectionView.scroll.MerchantScrollListener;

import java.util.ArrayList;

public class MerchantRecycleViewLayout extends AutoInterceptTouchRecycleView {

    /**
     * A horizontal grid with one span puts every item in a single row.
     */
    private final int spanCount = 1;
    private MerchantAdapter adapter;

    public MerchantRecycleViewLayout(Context context) {
        super(context);
        initOrientation();
    }

    public MerchantRecycleViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOrientation();
    }

    public MerchantRecycleViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOrientation();
    }

    private void initOrientation() {
        GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount, LinearLayoutManager.HORIZONTAL, false);
        this.setLayoutManager(manager);
        this.addItemDecoration(new MerchantItemDecoration());
        adapter = new MerchantAdapter(getContext());
        setAdapter(adapter);
        // The scroll listener is handed the very adapter instance that setAdapter installed just
        // above.
        addOnScrollListener(new MerchantScrollListener(getContext(), adapter));
    }

    /**
     * Works only after a constructor has run initOrientation, since that is where the adapter is
     * created.
     */
    public void setData(ArrayList<ItemInfo> list, String shopId) {
       adapter.setData(list, shopId);
    }
}
