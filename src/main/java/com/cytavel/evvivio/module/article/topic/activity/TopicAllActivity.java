/*
 * Shows the full list of topic collections: once the content view is set, the TopicAllLayout with
 * id list is looked up and told to load its first page straight away.
 */
package com.cytavel.evvivio.module.article.topic.activity;

import android.os.Bundle;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.article.topic.view.TopicAllLayout;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;

public class TopicAllActivity extends LwsBaseActivity {

    TopicAllLayout topicLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_all);
        initLayout();
    }

    @Override
    protected int getToolbarLayoutId() {
        return 0;
    }

    @Override
    protected void onPageStart() {

    }

    @Override
    protected void onPageEnd() {

    }

    private void initLayout() {
        // The cast expects activity_topic_all to hold a TopicAllLayout under R.id.list.
        // forceRefresh starts the first load without user input.
        this.topicLayout = (TopicAllLayout) findViewById(R.id.list);
        this.topicLayout.forceRefresh();
    }

    @Override
    public String getPageName() {
        return "category_post_all_collection";
    }
}
