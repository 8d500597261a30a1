/*
 * Hosts a tab strip over a two-page pager of favourite SKUs and favourite posts. It logs a BI
 * event when a page is selected and forwards EventBus messages to the matching fragment. initData
 * uses the viewPager and tabLayout found in initViews, so it relies on initViews having run first.
 * EventBus registration spans onCreate to onDestroy.
 */
package com.cytavel.evvivio.module.user.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.component.views.NoScrollViewPager;
import com.cytavel.evvivio.component.views.SlidingTabLayout;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.base.fragment.BaseFragment;
import com.cytavel.evvivio.module.user.fragment.FavoriteSkuFragment;
import com.cytavel.evvivio.module.user.fragment.FavoritePostFragment;
import com.cytavel.evvivio.module.user.adapter.FavoritePagerAdapter;
import com.cytavel.evvivio.module.base.event.EventMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MyFavoriteActivity extends LwsBaseActivity {

    private SlidingTabLayout tabLayout;
    private NoScrollViewPager viewPager;

    private FavoriteSkuFragment favoriteSkuFragment;
    private FavoritePostFragment favoritePostFragment;


    /**
     * The insertion order in initData fixes the page indexes: 0 is SKUs and 1 is posts, matching
     * the cases in onPageSelected.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();

    /**
     * Updated on every page selection.
     */
    public int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_favorite;
    }

    @Override
    protected void initViews() {
        getAppActionBar().setTitle(R.string.my_favorites);
        getAppActionBar().setDiveLineVisible(View.GONE);

        viewPager = findView(R.id.fragment_user_viewpager);
        viewPager.setScrollEnable(false);
        tabLayout = (SlidingTabLayout) findView(R.id.sliding_tab_layout);
        tabLayout.setTabViewIds(R.layout.user_fragment_sliding_tab_indicator, android.R.id.text1);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.red_ff2d47));
        tabLayout.setDistributeEvenly(false);
    }

    @Override
    protected void bindListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 logs "favorite_sku_list_click" and page 1 logs
                // "favorite_post_list_click"; any other index logs nothing.
                currentPage = position;
                switch (currentPage) {
                    case 0:
                        BiEventBuilder.createEvent(getContext(), "favorite_sku_list_click").commit();
                        break;
                    case 1:
                        BiEventBuilder.createEvent(getContext(), "favorite_post_list_click").commit();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        favoriteSkuFragment = FavoriteSkuFragment.newInstance();
        favoritePostFragment = FavoritePostFragment.newInstance();

        fragments.add(favoriteSkuFragment);
        fragments.add(favoritePostFragment);

        FavoritePagerAdapter pagerAdapter = new FavoritePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Type 5, the type posted by FavouritePresentsActivity after list changes, refreshes the SKU
     * fragment. Type 6 refreshes the post fragment, and type 34 passes a Post to the post
     * fragment.
     */
    public void onEventMainThread(EventMessage event) {
        switch (event.getType()) {
            case 5:
                favoriteSkuFragment.refresh();
                break;
            case 6:
                favoritePostFragment.refresh();
                break;
            case 34:
                // The message data is cast straight to Post, so a type 34 message must carry one.
                Post post = (Post) event.getData();
                favoritePostFragment.updatePost(post);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
