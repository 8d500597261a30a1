/*
 * Builds the explore tab from fixed entries, whose clicks go to this fragment's onClick, and a
 * groups section filled when the channel-groups request returns. showGroups rebuilds that section
 * from scratch with one inflated block per group. addChannels lays each group's channels out in
 * rows of equal-width text cells. Clicks log a BI event where the code builds one and then route
 * through Router. A group's more button hands its channels and name to the group page through
 * Router's cache.
 */
package com.cytavel.evvivio.module.homepage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.category.Group;
import com.cytavel.evvivio.bean.category.Groups;
import com.cytavel.evvivio.bean.category.SubGroup;
import com.cytavel.evvivio.module.analysis.bi.BiEventBuilder;
import com.cytavel.evvivio.module.config.online.AppConfig;
import com.cytavel.evvivio.netservice.ApiService;
import com.cytavel.evvivio.netservice.model.BaseResult;
import com.cytavel.evvivio.router.Router;
import com.evvivio.android.lib.rxretrofit.RxSubscriber;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * The explore tab: entries to the gift finder ("选礼神器"), all columns, all topics and the brands
 * (while brands are switched on), then the channel groups ("板块") the server lists, each with its
 * channels. A channel opens its article list; a group's "all" opens the group page.
 */
public class ExploreTabFragment extends Fragment implements View.OnClickListener {

    /**
     * Also serves as the row weight sum, so each cell with weight 1 takes a quarter of the width.
     */
    private static final int CHANNELS_PER_ROW = 4;

    private LinearLayout groupsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_explore_tab, container, false);
        groupsView = (LinearLayout) root.findViewById(R.id.explore_groups);
        root.findViewById(R.id.explore_gift_finder).setOnClickListener(this);
        root.findViewById(R.id.explore_columns).setOnClickListener(this);
        root.findViewById(R.id.explore_topics).setOnClickListener(this);
        View brandsEntry = root.findViewById(R.id.explore_brands);
        brandsEntry.setOnClickListener(this);
        // The brands entry stays in the layout but is hidden while the app config has brands off,
        // so its click case can only run while it is shown.
        brandsEntry.setVisibility(AppConfig.isBrandEnabled() ? View.VISIBLE : View.GONE);
        // Runs on every view creation, so coming back to the tab after its view was destroyed
        // fetches the groups again.
        loadGroups();
        return root;
    }

    private void loadGroups() {
        ApiService.getCategoryApi(getActivity()).getChannelGroups().subscribe(new RxSubscriber() {
            @Override
            public void onNext(Object o) {
                // The raw subscriber delivers an Object, which is cast to the expected result
                // type. Null data is passed on as a null list, which leaves the section empty.
                Groups groups = ((BaseResult<Groups>) o).getData();
                showGroups(groups != null ? groups.getItems() : null);
            }

            @Override
            protected void onFailure(int code, int errorType, String message) {
            }
        });
    }

    private void showGroups(List<Group> groups) {
        // The reply may arrive after the fragment has detached. The inflater needs an activity, so
        // the reply is dropped in that case.
        if (getActivity() == null || groupsView == null) {
            return;
        }
        // Old blocks are cleared first so that a repeated load does not duplicate groups.
        groupsView.removeAllViews();
        if (groups == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final Group group : groups) {
            View groupView = inflater.inflate(R.layout.view_explore_group, groupsView, false);
            ((TextView) groupView.findViewById(R.id.explore_group_title)).setText(group.getName());
            groupView.findViewById(R.id.explore_group_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // The group page reads its channels and title from Router's cache under these
                    // keys, so both must be set before the page opens. A group with no channels
                    // passes an empty list rather than null.
                    Router.setCache("key_group_channels", group.getChannels() != null ? group.getChannels() : new ArrayList<SubGroup>());
                    Router.setCache("key_group_channels_title", group.getName());
                    Router.pageLocal(v.getContext(), "com.cytavel.evvivio.module.category.activity.AllGroupsActivity");
                }
            });
            addChannels((LinearLayout) groupView.findViewById(R.id.explore_group_channels), group.getChannels());
            groupsView.addView(groupView);
        }
    }

    /**
     * Lays the channels out in rows of four equal cells.
     */
    private void addChannels(LinearLayout container, List<SubGroup> channels) {
        if (channels == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < channels.size(); i++) {
            // Starts a new row at every fourth channel. Ten channels make rows of 4, 4 and 2, and
            // the two cells in the last row keep a quarter width each because the weight sum is
            // still 4.
            if (i % CHANNELS_PER_ROW == 0) {
                row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(CHANNELS_PER_ROW);
                container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final SubGroup channel = channels.get(i);
            TextView channelView = new TextView(getActivity());
            channelView.setText(channel.getName());
            channelView.setGravity(Gravity.CENTER);
            // Converts 12 dp to pixels for the cell's top and bottom padding.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            channelView.setPadding(0, padding, 0, padding);
            channelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    BiEventBuilder.click(v.getContext(), "channel_click")
                            .setChannelId(channel.getId())
                            .setChannelName(channel.getName())
                            .commitWithJump();
                    Router.tags(v.getContext(), channel.getId(), channel.getName());
                }
            });
            // A zero width with weight 1 lets the row share out its width by weight alone.
            row.addView(channelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // The gift finder and columns log a BI click before routing; topics and brands route
        // without logging one.
        switch (v.getId()) {
            case R.id.explore_gift_finder:
                BiEventBuilder.click(v.getContext(), "gift_scene_click").commitWithJump();
                Router.xuanlishenqi(v.getContext());
                break;
            case R.id.explore_columns:
                BiEventBuilder.click(v.getContext(), "column_list_click").commitWithJump();
                Router.pageLocal(v.getContext(), "com.cytavel.evvivio.module.category.activity.AllColumnsActivity");
                break;
            case R.id.explore_topics:
                Router.topicAll(v.getContext());
                break;
            case R.id.explore_brands:
                Router.pageLocal(v.getContext(), "com.cytavel.evvivio.module.brand.activity.BrandActivity");
                break;
            default:
                break;
        }
    }
}
