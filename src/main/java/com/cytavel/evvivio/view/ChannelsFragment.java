/*
 * Shows channels as tabs over a ViewPager, with one GiftStrategyFragment page per channel.
 * onCreateView builds the pager, its adapter and the tab strip. onActivityCreated then asks
 * ChannelManager for channels, and on success the adapter takes the manager's list, notifies and
 * attaches the strip to the pager. notifyDataSetChanged also acts as a refresh: for each live
 * page, getItemPosition drops the fragment when no user is logged in, or else tells it to reload
 * its data. Selecting a page reports an analytics event and triggers that refresh.
 */
package com.cytavel.evvivio.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.cytavel.evvivio.R;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Manager.ChannelManager;
import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.data.Model.ChannelModel;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.data.UserInfoKeeper;
import com.cytavel.evvivio.utils.ScreenConf;
import com.cytavel.evvivio.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link com.cytavel.evvivio.view.ChannelsFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class ChannelsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;

    private ChannelsAdapter adapter;

    public static ChannelsFragment newInstance(String param1, String param2) {
        ChannelsFragment fragment = new ChannelsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ChannelsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root =  inflater.inflate(R.layout.fragment_channels, container, false);

        pager = (ViewPager)root.findViewById(R.id.pager);

        // Uses the child fragment manager because the page fragments are nested inside this
        // fragment.
        adapter = new ChannelsAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);

        tabStrip = (PagerSlidingTabStrip)root.findViewById(R.id.tabs);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.main_color));
        // Converted from dp, so the 4 dp indicator is 12 px at density 3.0.
        int indicatorHeight = ScreenConf.dpToPx(4);
        tabStrip.setIndicatorHeight(indicatorHeight);
        tabStrip.setUnderlineHeight(0);
        tabStrip.setDividerColorResource(android.R.color.transparent);
        // The size is passed in pixels, so 17 dp is 51 px at density 3.0.
        int textSize = ScreenConf.dpToPx(17);
        tabStrip.setTextSize(textSize);
        tabStrip.setTextColorResource(R.drawable.tab_text_selector);
        // Set on the strip, which forwards page events from the pager it is attached to.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reports a Post/View/Channel event carrying the selected channel's id. Positions
                // index the loaded channel list, so pages exist only after a successful load.
                Utils.sendActionWithValue(getActivity().getApplication(), "Post", "View", "Channel", adapter.getChannels().get(position).getId().intValue());
                // Makes each live page run getItemPosition again, so it is either reloaded in
                // place or, when logged out, recreated.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        // Runs after onCreateView, so adapter is already set.
        loadChannels();
    }

    public void loadChannels() {
        adapter.loadChannels();
    }

    public void clearLikedStatus() {
        // Refetches the channels. On success this gives the same per-page reload or recreation as
        // a page change.
        loadChannels();
    }

    public class ChannelsAdapter extends FragmentStatePagerAdapter {
        /**
         * Empty until the first successful request, so the pager shows no pages before then.
         */
        private List<ChannelModel> channels = new ArrayList<ChannelModel>();
        private ChannelManager manager = DataManager.sharedManager().getChannelManager();

        public ChannelsAdapter(FragmentManager fm) {
            super(fm);
        }

        public void loadChannels() {
            // onFailure does nothing, so the current list and pages stay as they are.
            manager.requestChannels(new RequestHandler() {
                                        @Override
                                        public void onSuccess() {
                                            // Replaces the list with the manager's list instead of
                                            // copying into it.
                                            channels = manager.getChannels();
                                            notifyDataSetChanged();
                                            // Attaching the strip after the list is filled lets it
                                            // build one tab per channel title.
                                            tabStrip.setViewPager(pager);
                                        }

                                        @Override
                                        public void onFailure(ServerError error) {

                                        }
                                    }
            );
        }

        public List<ChannelModel> getChannels() {
            return channels;
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the state adapter has no fragment for the position, and creates a
            // page for that channel's id.
            return GiftStrategyFragment.newInstance(channels.get(position).getId());
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return channels.get(position).getName();
        }

        @Override
        public int getItemPosition(Object object) {
            if (!UserInfoKeeper.logined(getActivity())) {
                // POSITION_NONE makes the adapter destroy this page and build a fresh one through
                // getItem.
                return POSITION_NONE;
            }
            else {
                // The cast holds because getItem only creates GiftStrategyFragment pages.
                GiftStrategyFragment fragment = (GiftStrategyFragment)object;
                if (fragment != null) {
                    // A live page reloads in place, and the default result keeps it at its
                    // position.
                    fragment.loadData();
                }
                return super.getItemPosition(object);
            }

        }

    }
}
