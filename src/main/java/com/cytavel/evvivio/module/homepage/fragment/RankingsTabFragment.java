/*
 * Builds the rankings tab. onCreateView wires the retry view and the page listener, registers on
 * the EventBus and requests the ranking channels. setRankChannels rebuilds every list from
 * scratch, with the hot list at index 0 and one GiftRankingsListLayout per channel. titles,
 * rankChannels and pages are parallel lists indexed by pager position. Each dot compares a
 * channel's update_at with the value stored in SharedPreferences under its id. showPage and a
 * type-36 event both store the current value and clear the dot.
 */
package com.cytavel.evvivio.module.homepage.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.homepage.adapter.TabPagesAdapter;
import com.cytavel.evvivio.bean.GiftRankChannel;
import com.cytavel.evvivio.bean.GiftRankChannels;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.giftrankings.view.GiftRankingsListLayout;
import com.cytavel.evvivio.module.giftrankings.view.GiftSlidingTabStrip;
import com.cytavel.evvivio.module.hot_product.view.HotProductListLayout;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import de.greenrobot.event.EventBus;

/**
 * The rankings tab: the hot items list, then one ranking grid per ranking channel the server
 * lists, under a tab strip. A ranking's tab carries a dot while the ranking was updated after the
 * user last looked at it; opening its page or refreshing it clears the dot. A page loads the
 * first time it shows.
 */
public class RankingsTabFragment extends Fragment {

    /**
     * SharedPreferences file that holds, per channel, the last update_at the user saw; each key is
     * KEY_SEEN followed by the channel id.
     */
    private static final String PREFS_NAME = "rank_channels";
    private static final String KEY_SEEN = "seen_";

    private GiftSlidingTabStrip tabStrip;
    private ViewPager pager;
    private View errorView;

    private final List<String> titles = new ArrayList<>();
    /**
     * Index i holds the channel shown at pager position i, or null for the hot list, so showPage
     * can mark a channel seen by position alone.
     */
    private final List<GiftRankChannel> rankChannels = new ArrayList<>();
    private final List<DialogBaseListLayout> pages = new ArrayList<>();
    private final Set<Integer> loadedPages = new HashSet<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_rankings_tab, container, false);
        tabStrip = (GiftSlidingTabStrip) root.findViewById(R.id.rankings_tabs);
        pager = (ViewPager) root.findViewById(R.id.rankings_pager);
        errorView = root.findViewById(R.id.rankings_error);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                loadRankChannels();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // Paired with the unregister in onDestroyView, so the event handler runs only while the
        // tab strip exists.
        EventBus.getDefault().register(this);
        loadRankChannels();
        return root;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void loadRankChannels() {
        // Hidden at every attempt, so a retry tap doesn't leave the error showing during the new
        // request.
        errorView.setVisibility(View.GONE);
        ApiService.createRankService(getActivity()).getRankChannels().subscribe(new RxSubscriber() {
            @Override
            public void onNext(Object o) {
                GiftRankChannels data = ((BaseResult<GiftRankChannels>) o).getData();
                // Null data still builds the pager, with the hot list as its only page.
                setRankChannels(data != null ? data.getRanks() : null);
            }

            @Override
            protected void onFailure(int code, int errorType, String message) {
                // The error view appears only while nothing has been built; a failed reload after
                // a success keeps the existing pages.
                if (errorView != null && pages.isEmpty()) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setRankChannels(List<GiftRankChannel> ranks) {
        if (getActivity() == null || pager == null) {
            return;
        }
        // Everything is rebuilt, the hot list included, so its loaded mark is cleared too and it
        // loads again.
        titles.clear();
        rankChannels.clear();
        pages.clear();
        loadedPages.clear();

        titles.add(getString(R.string.rankings_hot));
        // Placeholder that keeps rankChannels aligned with pages; showPage and both loops skip
        // nulls.
        rankChannels.add(null);
        pages.add(new HotProductListLayout(getActivity()));

        if (ranks != null) {
            for (GiftRankChannel rank : ranks) {
                GiftRankingsListLayout layout = new GiftRankingsListLayout(getActivity());
                layout.setChannelId(String.valueOf(rank.getId()));
                layout.setChannelName(rank.getName());
                // A mark_style of 1 turns the top mark on; any other value leaves it off.
                layout.setShowTopMark(rank.getMark_style() == 1);
                titles.add(rank.getName());
                rankChannels.add(rank);
                pages.add(layout);
            }
        }
        pager.setAdapter(new TabPagesAdapter(pages, titles));
        tabStrip.setViewPager(pager);
        for (GiftRankChannel rank : rankChannels) {
            if (rank != null) {
                // E.g. update_at 500 against a stored 400 shows the dot; against a stored 500 it
                // hides it.
                tabStrip.setTabDotVisible(rank.getName(), rank.getUpdate_at() > seenUpdate(rank));
            }
        }
        // Position 0 is handled here directly; the hot list has no channel, so nothing is marked
        // seen, and only its load starts.
        showPage(0);
    }

    private void showPage(int position) {
        if (position < 0 || position >= pages.size()) {
            return;
        }
        // Opening a ranking's page stores its update_at and clears its dot, even when the page was
        // loaded before.
        markSeen(rankChannels.get(position));
        if (loadedPages.add(position)) {
            pages.get(position).autoRefresh();
        }
    }

    /**
     * The newest update of the ranking the user has seen. A ranking met for the first time
     * counts as seen, so a fresh install shows no dots.
     */
    private long seenUpdate(GiftRankChannel rank) {
        SharedPreferences prefs = prefs();
        String key = KEY_SEEN + rank.getId();
        // On first sighting the current update_at is stored and returned, so update_at > seen is
        // false and no dot shows.
        if (!prefs.contains(key)) {
            prefs.edit().putLong(key, rank.getUpdate_at()).apply();
            return rank.getUpdate_at();
        }
        return prefs.getLong(key, 0L);
    }

    private void markSeen(GiftRankChannel rank) {
        if (rank != null) {
            prefs().edit().putLong(KEY_SEEN + rank.getId(), rank.getUpdate_at()).apply();
            tabStrip.setTabDotVisible(rank.getName(), false);
        }
    }

    private SharedPreferences prefs() {
        return getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 36: a ranking was refreshed by hand (data: its channel id), which clears its dot.
     */
    public void onEventMainThread(EventMessage event) {
        // Matches by comparing the event data with the channel id as a string, the same form given
        // to setChannelId; an id not in the list changes nothing.
        if (event.getType() == 36 && getActivity() != null) {
            for (GiftRankChannel rank : rankChannels) {
                if (rank != null && String.valueOf(rank.getId()).equals(event.getData())) {
                    markSeen(rank);
                }
            }
        }
    }
}
