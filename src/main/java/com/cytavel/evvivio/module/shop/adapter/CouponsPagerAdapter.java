/*
 * Creates one CouponListFragment per title, passing the tab's position as its state and the tab's
 * title through the arguments. The list then loads itself as soon as its view is created.
 */
package com.cytavel.evvivio.module.shop.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.module.shop.view.CouponListLayout;

/**
 * The coupon tabs: tab n lists the coupons in state n under the title of that tab.
 */
public class CouponsPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    public CouponsPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment exists yet for the position. The
     * arguments Bundle lets a fragment recreated by the system rebuild the same list.
     */
    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putInt("status", position);
        args.putString("tab_name", titles[position]);
        Fragment fragment = new CouponListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // The tab count is the number of titles, so positions 0 to titles.length-1 each have a
        // title.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public static class CouponListFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            CouponListLayout list = new CouponListLayout(getContext());
            // The state is the tab position as a string; for example, the tab at position 2 lists
            // the coupons with state "2".
            list.setOrderStates(String.valueOf(getArguments().getInt("status")));
            list.setTabName(getArguments().getString("tab_name"));
            list.autoRefresh();
            return list;
        }
    }
}
