package com.cytavel.evvivio.module.homepage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cytavel.evvivio.module.homepage.fragment.ExploreTabFragment;
import com.cytavel.evvivio.module.homepage.fragment.HomeTabFragment;
import com.cytavel.evvivio.module.homepage.fragment.MallTabFragment;
import com.cytavel.evvivio.module.homepage.fragment.RankingsTabFragment;
import com.cytavel.evvivio.module.homepage.fragment.UserTabFragment;
import com.cytavel.evvivio.module.user.view.UserTabView;

/**
 * The five pages of the home screen, in the order of the bottom navigation: home, rankings,
 * mall, explore, me. The pages the activity talks to (home and me) are remembered as the pager
 * attaches them, including fragments the fragment manager restored.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private HomeTabFragment homeFragment;
    private UserTabFragment userFragment;

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new HomeTabFragment();
            case 1:
                return new RankingsTabFragment();
            case 2:
                return new MallTabFragment();
            case 3:
                return new ExploreTabFragment();
            default:
                return new UserTabFragment();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof HomeTabFragment) {
            homeFragment = (HomeTabFragment) item;
        } else if (item instanceof UserTabFragment) {
            userFragment = (UserTabFragment) item;
        }
        return item;
    }

    @Override
    public int getCount() {
        return 5;
    }

    /**
     * The home page's fragment, or null before the pager has attached it.
     */
    public HomeTabFragment getHomeFragment() {
        return homeFragment;
    }

    /**
     * The me page's view, or null before it exists.
     */
    public UserTabView getUserTab() {
        return userFragment != null ? userFragment.getUserTabView() : null;
    }
}
