/*
 * Hosts a FavoriteProductsLayout, created in code to fill the page, and loads it as soon as the
 * view is made. refresh reloads it later and does nothing before onCreateView.
 */
package com.cytavel.evvivio.module.user.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.module.base.fragment.BaseFragment;
import com.cytavel.evvivio.module.user.view.FavoriteProductsLayout;

/**
 * The favourite lists tab of my favourites.
 */
public class FavoriteSkuFragment extends BaseFragment {

    /**
     * Null before onCreateView, which is why refresh checks it.
     */
    private FavoriteProductsLayout productsLayout;

    public static FavoriteSkuFragment newInstance() {
        return new FavoriteSkuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        productsLayout = new FavoriteProductsLayout(getContext());
        productsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The first load starts here, so every newly created view fetches the lists again.
        productsLayout.autoRefresh();
        return productsLayout;
    }

    public void refresh() {
        if (productsLayout != null) {
            productsLayout.autoRefresh();
        }
    }
}
