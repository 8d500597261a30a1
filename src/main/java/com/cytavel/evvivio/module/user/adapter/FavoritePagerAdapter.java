/*
 * Gives the favourites pager its fragments from the list passed in, and its tab titles from a
 * fixed two-entry array matched by position.
 */
package com.cytavel.evvivio.module.user.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cytavel.evvivio.module.base.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * The two tabs of my favourites: favourite lists, then liked posts.
 */
public class FavoritePagerAdapter extends FragmentPagerAdapter {

    /**
     * Titles match fragments by position, so the list passed in must hold at most two fragments,
     * with the favourite lists first.
     */
    private static final String[] TITLES = {"礼物清单", "攻略"};

    /**
     * Kept as given; getItem and getCount read it directly.
     */
    private final ArrayList<BaseFragment> fragments;

    public FavoritePagerAdapter(FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
