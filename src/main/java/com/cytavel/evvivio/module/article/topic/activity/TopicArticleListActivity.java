/*
 * Shows the articles of one topic collection and lets the user share it. onCreate takes the topic
 * id from the launch Uri, or from the saved Bundle on recreation, and closes the screen when no id
 * is found. Otherwise it builds the toolbar, adds a TopicArticleListLayout to the container and
 * starts loading. The layout reports the topic title back through onTitleReceived and supplies the
 * ShareBean for the toolbar's share icon. The same id tags analytics events through
 * fillEventMetaData.
 */
package com.cytavel.evvivio.module.article.topic.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.bean.share.ShareBean;
import com.cytavel.evvivio.component.util.DensityUtil;
import com.cytavel.evvivio.share.ShareHelper;
import com.cytavel.evvivio.module.analysis.bi.EventMetaData;
import com.cytavel.evvivio.module.analysis.bi.AnalysisPageInfo;
import com.cytavel.evvivio.module.article.topic.view.TopicArticleListLayout;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class TopicArticleListActivity extends LwsBaseActivity implements View.OnClickListener, AnalysisPageInfo, TopicArticleListLayout.ArticleListListener {

    private String topicId;

    private TopicArticleListLayout topicList;

    private ShareHelper shareController;

    private String title = "";
    private String emptyText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_container);
        // Only a fresh launch parses the Uri; a recreated screen uses the id and title saved in
        // onSaveInstanceState instead.
        if (savedInstanceState == null) {
            if (!parseIntentData(getIntent().getData())) {
                // finish() does not end onCreate, so the return keeps the toolbar and list from
                // being built for a closing screen.
                finish();
                return;
            }
        } else {
            topicId = savedInstanceState.getString("topic_id");
            title = savedInstanceState.getString("title");
        }
        // Catches a Uri that parsed without error but gave no id, such as a type other than topic,
        // and a Bundle without topic_id.
        if (TextUtils.isEmpty(topicId)) {
            finish();
        } else {
            setupToolbar();
            loadTopicList();
        }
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


    /**
     * Forwarded only after a first share has created the helper.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (shareController != null) {
            shareController.onHostRestart();
        }
    }

    /**
     * Must run before loadTopicList, which uses the topicList created here. The title comes from
     * the saved state; on a fresh launch it is still the empty string.
     */
    protected void setupToolbar() {
        if (!(TextUtils.isEmpty(title))) {
            getAppActionBar().setTitle(title);
        } else {
            getAppActionBar().setTitle("");
        }

        getAppActionBar().setRightIcon(R.drawable.selector_icon_share, this);

        ViewGroup container = (ViewGroup) findViewById(R.id.container);
        container.setBackgroundColor(getResources().getColor(R.color.white));
        // Leaves 44dp free at the top of the white container before the list starts.
        container.setPadding(0, DensityUtil.dpToPx(44.0F), 0, 0);
        topicList = new TopicArticleListLayout(this);
        container.addView(topicList);
    }

    private void loadTopicList() {
        topicList.setCollectionId(topicId);
        topicList.setArticleListInterface(this);
        topicList.forceRefresh();
    }

    /**
     * A title from loaded data is applied only while the toolbar shows none, so a title already
     * set from saved state is kept.
     */
    @Override
    public void onTitleReceived(String title) {
        if (TextUtils.isEmpty(getAppActionBar().getTitle())
                && !TextUtils.isEmpty(title)) {
            getAppActionBar().setTitle(title);
        }
    }

    /**
     * Two Uri shapes are accepted. With no authority, the id is the topic_id query parameter when
     * type is topic; with an authority, it is the second path segment. A null Uri, a missing type
     * parameter or too few path segments throw; the exception is caught and false is returned. A
     * type other than topic still returns true but leaves topicId unset, which onCreate then
     * rejects.
     */
    private boolean parseIntentData(Uri uri) {
        boolean success = true;
        try {
            if (TextUtils.isEmpty(uri.getAuthority())) {
                if (uri.getQueryParameter("type").equals("topic")) {
                    topicId = uri.getQueryParameter("topic_id");
                }
            } else {
                topicId = uri.getPathSegments().get(1);
            }
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Keys must match the ones read back in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("topic_id", topicId);
        outState.putString("title", title);
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        if (view.getId() == R.id.action_bar_right_icon) {
            shareTopic();
        }
    }

    /**
     * The helper is created lazily and kept so onRestart can reach it. Nothing is shared while the
     * list has no ShareBean.
     */
    private void shareTopic() {
        if (shareController == null) {
            shareController = new ShareHelper(getActivityContext());
        }

        ShareBean bean = topicList.getShareBean();
        if (bean != null) {
            shareController.share(bean, shareController.getPlatforms(), null);
        }
    }

    @Override
    public String getImpressionName() {
        return "collection_impression";
    }

    @Override
    public String getImpressionExtras() {
        return null;
    }

    /**
     * Tags analytics events from this page with the collection id.
     */
    @Override
    public void fillEventMetaData(EventMetaData eventMetaData) {
        eventMetaData.setCollectionsId(topicId);
    }
}
