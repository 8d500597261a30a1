/*
 * Adapts a list of CartItem entries for a ListView, binding each one to a reused or new
 * CartItemView along with its position; setItems replaces the list and redraws.
 */
package com.cytavel.evvivio.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cytavel.evvivio.bean.shopcart.CartItem;
import com.cytavel.evvivio.view.CartItemView;

import java.util.List;

/**
 * Rows of the shopping cart: each a CartItemView.
 */
public class CartItemAdapter extends BaseAdapter {

    private List<CartItem> items;

    public CartItemAdapter(List<CartItem> items) {
        this.items = items;
    }

    public void setItems(List<CartItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must not be null: neither the constructor nor setItems replaces null, so
        // getCount would throw.
        return items.size();
    }

    @Override
    public CartItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CartItemView view = convertView != null ? (CartItemView) convertView : new CartItemView(parent.getContext());
        view.bindItem(getItem(position), position);
        return view;
    }
}
