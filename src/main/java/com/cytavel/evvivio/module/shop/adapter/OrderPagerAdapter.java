/*
 * Builds one OrderListFragment per title and passes the state filter through its arguments. Each
 * list loads itself once created. A tap on an order row opens its order detail page.
 */
package com.cytavel.evvivio.module.shop.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.shop.OrderCompact;
import com.cytavel.evvivio.component.util.ClickGuard;
import com.cytavel.evvivio.module.shop.view.OrderListLayout;
import com.cytavel.evvivio.router.Router;

/**
 * The order tabs: the first lists every order, tab n the orders in state n.
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    public OrderPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Position 0 passes an empty filter, meaning no state; any other position passes its
        // index, so position 3 asks for state "3".
        args.putString("states", position == 0 ? "" : String.valueOf(position));
        Fragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public static class OrderListFragment extends Fragment implements View.OnClickListener {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            OrderListLayout list = new OrderListLayout(getContext());
            list.setOrderStates(getArguments().getString("states"));
            // This fragment receives the clicks from the list's rows.
            list.setOrderItemClickListener(this);
            list.autoRefresh();
            return list;
        }

        @Override
        public void onClick(View v) {
            // Acts only on views with this id and ignores repeated fast taps. The view's tag must
            // be the OrderCompact of that row, or the cast fails.
            if (v.getId() == R.id.product_order_item && !ClickGuard.isFastClick()) {
                OrderCompact order = (OrderCompact) v.getTag();
                // Opens the normal-order detail page for this order number and passes 0x011 as the
                // activity-result code query.
                Router.onPage(getContext(), "order_detail")
                        .appendQuery("order_type", "order_normal")
                        .appendQuery("id", order.getOrderNo())
                        .appendQuery("activity_for_result_code", 0x011)
                        .route();
            }
        }
    }
}
