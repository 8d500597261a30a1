/*
 * Builds the mall tab's pager. onCreateView shows the front page alone through setChannels(null),
 * then asks the shop service for channels and calls setChannels again with its reply. setChannels
 * keeps the front page at index 0 and drops every page after it. It then appends one
 * GiftMallListLayout per channel, installs a fresh TabPagesAdapter and restores the selected index
 * if it still exists. Both the page-change listener and setChannels go through showPage, which
 * uses loadedPages to auto-refresh each page only on its first selection.
 */
package com.cytavel.evvivio.module.homepage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.homepage.adapter.TabPagesAdapter;
import com.cytavel.evvivio.bean.GiftMallChannel;
import com.cytavel.evvivio.bean.GiftMallChannels;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.homepage.view.ChannelSlidingTabStrip;
import com.cytavel.evvivio.module.mall.view.GiftMallListLayout;
import com.cytavel.evvivio.module.mall.view.MallListLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The mall tab (own shop): the mall's front page (its shop sections, then recommended products)
 * and one product list per mall channel, under a tab strip. The bottom navigation shows this tab
 * only while the mall is switched on (AppConfig.isMallEnabled). A page loads the first time it
 * shows.
 */
public class MallTabFragment extends Fragment {

    private ChannelSlidingTabStrip tabStrip;
    private ViewPager pager;

    private final List<String> titles = new ArrayList<>();
    private final List<DialogBaseListLayout> pages = new ArrayList<>();
    /**
     * Positions of pages that have already started their first load; a false result from Set.add
     * is what prevents a second autoRefresh.
     */
    private final Set<Integer> loadedPages = new HashSet<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mall_tab, container, false);
        tabStrip = (ChannelSlidingTabStrip) root.findViewById(R.id.mall_tabs);
        pager = (ViewPager) root.findViewById(R.id.mall_pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // The front page needs no channel list, so it shows at once; the channels join it when
        // they arrive.
        setChannels(null);
        loadChannels();
        return root;
    }

    private void loadChannels() {
        ApiService.getShopApi(getActivity()).getMallChannels().subscribe(new RxSubscriber() {
            @Override
            public void onNext(Object o) {
                GiftMallChannels data = ((BaseResult<GiftMallChannels>) o).getData();
                // A missing or empty list leaves the front-page-only pager untouched, so a reply
                // with no channels does not rebuild the adapter.
                if (data != null && data.getChannels() != null && !data.getChannels().isEmpty()) {
                    setChannels(data.getChannels());
                }
            }

            // A failed request is ignored: the front page stays the only page and the strip stays
            // hidden.
            @Override
            protected void onFailure(int code, int errorType, String message) {
            }
        });
    }

    private void setChannels(List<GiftMallChannel> channels) {
        // The reply can arrive after the view or the activity is gone, and the layouts built below
        // need an activity.
        if (getActivity() == null || pager == null) {
            return;
        }
        // The current position is read before the adapter is swapped so that it can be restored
        // afterwards.
        int current = pager.getCurrentItem();
        if (pages.isEmpty()) {
            titles.add(getString(R.string.mall_front_page));
            pages.add(new MallListLayout(getActivity()));
        } else {
            // The front page stays; the channel pages are replaced.
            while (pages.size() > 1) {
                titles.remove(titles.size() - 1);
                pages.remove(pages.size() - 1);
                // After the removal, pages.size() equals the removed page's index, so this clears
                // that index's loaded mark; e.g. with 4 pages, removing index 3 leaves size 3 and
                // removes 3 from the set.
                loadedPages.remove(pages.size());
            }
        }
        if (channels != null) {
            for (GiftMallChannel channel : channels) {
                GiftMallListLayout layout = new GiftMallListLayout(getActivity());
                layout.setChannelId(channel.getId());
                layout.setChannelName(channel.getName());
                titles.add(channel.getName());
                pages.add(layout);
            }
        }
        pager.setAdapter(new TabPagesAdapter(pages, titles));
        tabStrip.setViewPager(pager);
        // With only the front page (no channels yet, or none served) the strip is hidden.
        tabStrip.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
        // Stays on the same tab index when it still exists, otherwise falls back to the front
        // page; e.g. on tab 4 with a new list of 3 pages, 4 is not below 3, so it goes to 0.
        pager.setCurrentItem(current < pages.size() ? current : 0, false);
        // The current page is shown explicitly rather than left to the listener; loadedPages stops
        // the kept front page from loading twice.
        showPage(pager.getCurrentItem());
    }

    private void showPage(int position) {
        // The position is bounds-checked first, and it loads only when Set.add reports it as new.
        if (position >= 0 && position < pages.size() && loadedPages.add(position)) {
            pages.get(position).autoRefresh();
        }
    }
}
