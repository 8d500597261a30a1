/*
 * Shows the articles of one topic channel in a ChannelAdapter view placed in the generic container
 * layout, with a sort button in the action bar. The topic id and title come from the intent uri on
 * a fresh start and from the saved state after recreation. The screen closes when no id results.
 * The id is also reported as the channel id for impression analytics, and choosing a sort order
 * reloads the adapter.
 */
package com.cytavel.evvivio.module.article.channel.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.analysis.bi.AnalysisPageInfo;
import com.cytavel.evvivio.module.analysis.bi.EventMetaData;
import com.cytavel.evvivio.module.article.channel.view.ChannelAdapter;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.search.view.SortDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ChannelArticleListActivity extends LwsBaseActivity implements View.OnClickListener , AnalysisPageInfo {

    private ChannelAdapter channelAdapter;

    private String topicId;
    private String channelTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_container);

        // A fresh start parses the uri and quits if that fails. A recreated instance reuses the
        // values that onSaveInstanceState stored under the same keys.
        if (savedInstanceState == null) {
            Uri uri = getIntent().getData();
            if(!parseIntentUri(uri)) {
                finish();
                return;
            }
        } else {
            topicId = savedInstanceState.getString("topic_id");
            channelTitle = savedInstanceState.getString("title");
        }
        if (TextUtils.isEmpty(topicId)) {
            this.finish();
        } else {
            initViews();
            loadArticles();
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void setupViews() {
    }

    @Override
    protected void loadData() {
    }

    protected void initViews() {
        // The title query parameter may be absent, and then the default action bar title stays.
        if(!TextUtils.isEmpty(channelTitle)) {
            getAppActionBar().setTitle(channelTitle);
        }
        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        container.setBackgroundColor(getResources().getColor(R.color.white));
        channelAdapter = new ChannelAdapter(this);
        container.addView(channelAdapter);
        getAppActionBar().setRightIcon(R.drawable.selector_icon_sort, this);
    }

    private void loadArticles() {
        channelAdapter.setChannelId(topicId);
        channelAdapter.refresh();
    }

    // Reads the topic id and title from a "/tags/{id}" uri
    private boolean parseIntentUri(Uri uri) {
        try {
            // Example: the path /tags/42?title=Food gives the segments tags and 42. Because tags
            // is a substring of the literal, topicId becomes 42 and the title becomes Food. A null
            // uri or fewer than two segments throws, and the catch turns that into false.
            List<String> segments = uri.getPathSegments();
            if (!"/tags/{id}".contains(segments.get(0))) {
                return false;
            }
            topicId = segments.get(1);
            channelTitle = uri.getQueryParameter("title");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("topic_id", topicId);
        outState.putString("title", channelTitle);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if(v.getId() == R.id.action_bar_right_icon) {
            showSortDialog(v);
        }
    }

    @Override
    public String getImpressionName() {
        return "channel_impression";
    }

    @Override
    public void fillEventMetaData(EventMetaData metaData) {
        // Adds the topic id as the channel id to this page's analytics metadata.
        metaData.setChannelId(topicId);
    }

    @Override
    public String getImpressionExtras() {
        return null;
    }

    private void showSortDialog(View view) {
        SortDialog dialog = SortDialog.create(this, new SortDialog.OnSortSelectListener() {
            @Override
            public void onSortSelected(int selected) {
                // Stores the chosen index on the adapter, and refresh then reloads the list.
                channelAdapter.setSeletSortIndex(selected);
                channelAdapter.refresh();
            }
        }, channelAdapter.getCurrentSortIndex());
        dialog.show(view);
    }

}
