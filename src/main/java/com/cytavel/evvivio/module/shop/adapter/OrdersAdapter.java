/*
 * Feeds the orders on the order confirmation screen into a ListView. Each row is a
 * ConfirmOrderItemView bound to its order, the shared coupons and its position. update swaps in
 * new data and redraws, and getSelection adds up the order amounts.
 */
package com.cytavel.evvivio.module.shop.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cytavel.evvivio.bean.shop.Coupons;
import com.cytavel.evvivio.bean.shop.OrderEntity;
import com.cytavel.evvivio.view.ConfirmOrderItemView;

import java.math.BigDecimal;
import java.util.List;

/**
 * The orders of the confirm page, each a ConfirmOrderItemView with its coupons and postage.
 */
public class OrdersAdapter extends BaseAdapter {

    private List<OrderEntity> orders;
    private Coupons coupons;

    public OrdersAdapter(List<OrderEntity> orders, Coupons coupons) {
        this.orders = orders;
        this.coupons = coupons;
    }

    public void update(List<OrderEntity> orders, Coupons coupons) {
        this.orders = orders;
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    /**
     * What the orders as now chosen come to.
     */
    public String getSelection() {
        // Starts from zero, so an empty list gives "0". toPlainString keeps the sum out of
        // exponent notation.
        BigDecimal total = BigDecimal.ZERO;
        for (OrderEntity order : orders) {
            total = total.add(new BigDecimal(order.getAmount()));
        }
        return total.toPlainString();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public OrderEntity getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is cast back to ConfirmOrderItemView; otherwise a new one is built, and
        // bindOrder then fills it either way.
        ConfirmOrderItemView view = convertView != null ? (ConfirmOrderItemView) convertView : new ConfirmOrderItemView(parent.getContext());
        view.bindOrder(getItem(position), coupons, position);
        return view;
    }
}
