/*
 * Runs the channel pager of the home tab. loadChannels fetches the channel list. setChannels
 * rebuilds three lists that stay aligned by position: the channels, their page views, and the
 * indexes already loaded. The pages reach the pager through TabPagesAdapter. Each page selection
 * goes through showPage, which loads a page lazily and switches the featured page's banners.
 * EventBus events, received while the view exists, push like changes into the pages, reload the
 * channels, ask a channel for more posts or refresh the followed-columns page.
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
import com.cytavel.evvivio.bean.post.FavInfo;
import com.cytavel.evvivio.bean.post.Post;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.base.event.EventMessage;
import com.cytavel.evvivio.module.base.ptrlist.view.DialogBaseListLayout;
import com.cytavel.evvivio.module.config.local.impl.ConfigImpl;
import com.cytavel.evvivio.module.homepage.model.HomeChannel;
import com.cytavel.evvivio.module.homepage.model.HomeChannels;
import com.cytavel.evvivio.module.homepage.view.ChannelPostListLayout;
import com.cytavel.evvivio.module.homepage.view.ChannelSlidingTabStrip;
import com.cytavel.evvivio.module.homepage.view.ExquisitesLayout;
import com.cytavel.evvivio.module.homepage.view.FocusColumnPostListLayout;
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
 * The home tab: a strip of content channels over a pager with one list per channel. The channels
 * come from the server, the featured one ("精选") first; it shows banners, promotions and the
 * channel's items (ExquisitesLayout). After it comes the channel of the columns the user follows
 * (FocusColumnPostListLayout), then the server's other channels (ChannelPostListLayout). A
 * channel's list loads the first time its page shows.
 */
public class HomeTabFragment extends Fragment {

    /**
     * Id of the followed-columns channel, which the app adds to the server's channels.
     */
    public static final String FOCUS_CHANNEL_ID = "focus";

    private ChannelSlidingTabStrip tabStrip;
    private ViewPager channelPager;
    /**
     * Shown only when a load fails while no channels are on screen; tapping it retries.
     */
    private View errorView;

    /**
     * setChannels fills channels and pages together, so index i in one matches index i in the
     * other. findPage and currentChannel rely on this.
     */
    private final List<HomeChannel> channels = new ArrayList<>();
    private final List<DialogBaseListLayout> pages = new ArrayList<>();
    /**
     * Indexes of pages whose first load has already run; cleared each time the channels are
     * rebuilt.
     */
    private final Set<Integer> loadedPages = new HashSet<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home_tab, container, false);
        tabStrip = (ChannelSlidingTabStrip) root.findViewById(R.id.home_channel_tabs);
        channelPager = (ViewPager) root.findViewById(R.id.home_channel_pager);
        errorView = root.findViewById(R.id.home_channel_error);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                loadChannels();
            }
        });
        channelPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
                // Logged after showPage, so getChannelId reports the newly selected channel.
                BiEventBuilder.click(getActivity(), "channel_click")
                        .setChannelId(getChannelId())
                        .setChannelName(getChannelName())
                        .commit();
            }
        });
        // Registered here and unregistered in onDestroyView, so events reach this fragment only
        // while its view exists.
        EventBus.getDefault().register(this);
        loadChannels();
        return root;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void loadChannels() {
        // Hides the error view at each attempt; it comes back only if this attempt fails with
        // nothing on screen.
        errorView.setVisibility(View.GONE);
        ApiService.getChannelService(getActivity())
                .getChannels(ConfigImpl.getCommonParams(getActivity()))
                .subscribe(new RxSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        HomeChannels data = ((BaseResult<HomeChannels>) o).getData();
                        setChannels(data != null ? data.getChannels() : null);
                    }

                    @Override
                    protected void onFailure(int code, int errorType, String message) {
                        // When channels are already shown, a failed reload keeps them and shows no
                        // error.
                        if (errorView != null && channels.isEmpty()) {
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void setChannels(List<HomeChannel> serverChannels) {
        // Nothing is built when the reply arrives after the fragment has detached.
        if (getActivity() == null || channelPager == null) {
            return;
        }
        // All three lists are cleared together, so indexes stay aligned and the old list's pages
        // are not counted as loaded.
        channels.clear();
        pages.clear();
        loadedPages.clear();
        if (serverChannels != null) {
            for (int i = 0; i < serverChannels.size(); i++) {
                HomeChannel channel = serverChannels.get(i);
                channels.add(channel);
                pages.add(createPage(channel, i == 0));
                // The followed-columns channel goes right after the first server channel, so
                // server channels A, B, C become A, focus, B, C. With no server channels there is
                // no focus page either.
                if (i == 0) {
                    HomeChannel focus = new HomeChannel(FOCUS_CHANNEL_ID, getString(R.string.home_channel_focus));
                    channels.add(focus);
                    pages.add(createPage(focus, false));
                }
            }
        }
        List<String> titles = new ArrayList<>();
        for (HomeChannel channel : channels) {
            titles.add(channel.getName());
        }
        // A new adapter is made each time because the page list was replaced, and the strip is
        // rebound so it reads the new titles.
        channelPager.setAdapter(new TabPagesAdapter(pages, titles));
        tabStrip.setViewPager(channelPager);
        // Loads page 0 directly, since it shows at once without any page change.
        if (!pages.isEmpty()) {
            showPage(0);
        }
    }

    private DialogBaseListLayout createPage(HomeChannel channel, boolean featured) {
        // Only the first server channel gets the featured layout. The focus channel is recognised
        // by its id, and every other channel gets the plain post list.
        if (featured) {
            ExquisitesLayout layout = new ExquisitesLayout(getActivity());
            layout.setChannelId(channel.getId());
            return layout;
        } else if (FOCUS_CHANNEL_ID.equals(channel.getId())) {
            FocusColumnPostListLayout layout = new FocusColumnPostListLayout(getActivity());
            layout.setChannelId(channel.getId());
            return layout;
        } else {
            ChannelPostListLayout layout = new ChannelPostListLayout(getActivity());
            layout.setChannelId(channel.getId());
            return layout;
        }
    }

    /**
     * Loads the page's list the first time it shows; the featured page's banners turn only while
     * it shows.
     */
    private void showPage(int position) {
        // Each featured page is told whether it is the current one, so its banners turn only while
        // it is on screen.
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i) instanceof ExquisitesLayout) {
                ((ExquisitesLayout) pages.get(i)).setUserVisibleHint(i == position);
            }
        }
        // Set.add returns false for an index already present, so each page auto-refreshes once per
        // channel list. Positions out of range are ignored.
        if (position >= 0 && position < pages.size() && loadedPages.add(position)) {
            pages.get(position).autoRefresh();
        }
    }

    private DialogBaseListLayout findPage(String channelId) {
        for (int i = 0; i < channels.size(); i++) {
            // Matches by id and skips channels with a null id. The index found in channels picks
            // the page from pages. An unknown id, or any id before the channels load, gives null.
            if (channels.get(i).getId() != null && channels.get(i).getId().equals(channelId)) {
                return pages.get(i);
            }
        }
        return null;
    }

    /**
     * The channel on screen, or null before the channels have loaded.
     */
    public String getChannelId() {
        HomeChannel channel = currentChannel();
        return channel != null ? channel.getId() : null;
    }

    public String getChannelName() {
        HomeChannel channel = currentChannel();
        return channel != null ? channel.getName() : null;
    }

    private HomeChannel currentChannel() {
        if (channelPager == null || channels.isEmpty()) {
            return null;
        }
        int position = channelPager.getCurrentItem();
        // A current item past the end of the channel list gives null instead of an index error.
        return position < channels.size() ? channels.get(position) : null;
    }

    /**
     * 6: a post's like changed elsewhere; 34: a post was unliked from the favourites; 35: the
     * user's identity changed, so the channels are loaded again; 11: the post page reached the end
     * of a channel's posts and asks that channel for more; 21, 23, 24: sign-in or a column
     * followed/unfollowed, so the followed-columns channel reloads if it was shown.
     */
    public void onEventMainThread(EventMessage event) {
        switch (event.getType()) {
            case 6:
                // Only featured and plain channel pages take like updates; pages of other types
                // are skipped.
                FavInfo favInfo = (FavInfo) event.getData();
                for (DialogBaseListLayout page : pages) {
                    if (page instanceof ExquisitesLayout) {
                        ((ExquisitesLayout) page).updateFavorite(favInfo);
                    } else if (page instanceof ChannelPostListLayout) {
                        ((ChannelPostListLayout) page).updateFavInfo(favInfo);
                    }
                }
                break;
            case 34:
                Post post = (Post) event.getData();
                for (DialogBaseListLayout page : pages) {
                    if (page instanceof ExquisitesLayout) {
                        ((ExquisitesLayout) page).updatePostLiked(post);
                    } else if (page instanceof ChannelPostListLayout) {
                        ((ChannelPostListLayout) page).updatePost(post);
                    }
                }
                break;
            case 35:
                loadChannels();
                break;
            case 11:
                // The event's data is read as a channel id; an id with no matching channel does
                // nothing.
                DialogBaseListLayout channelPage = findPage((String) event.getData());
                if (channelPage != null) {
                    channelPage.loadMore();
                }
                break;
            case 21:
            case 23:
            case 24:
                // indexOf on a null page gives -1, so nothing happens when there is no focus page.
                // A focus page that was never shown is left to load when it first shows.
                int focusIndex = pages.indexOf(findPage(FOCUS_CHANNEL_ID));
                if (focusIndex >= 0 && loadedPages.contains(focusIndex)) {
                    pages.get(focusIndex).forceRefresh();
                }
                break;
            default:
                break;
        }
    }
}
