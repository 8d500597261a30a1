package com.cytavel.evvivio.module.base.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cytavel.evvivio.R;

/**
 * A fragment whose layout holds a pager (R.id.view_pager) of tab pages; the subclass gives the
 * pages.
 */
public abstract class TabFragmentBase extends Fragment {

    protected ViewPager viewPager;

    protected abstract TabPagerAdapter createPagerAdapter();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.setAdapter(createPagerAdapter());
    }

    public abstract static class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The position of a page made by getItem, or -1 when it is no longer one of the pages.
         */
        public abstract int getFragmentPosition(Fragment object);

        @Override
        public int getItemPosition(Object object) {
            int position = getFragmentPosition((Fragment) object);
            return position < 0 ? PagerAdapter.POSITION_NONE : position;
        }
    }
}
