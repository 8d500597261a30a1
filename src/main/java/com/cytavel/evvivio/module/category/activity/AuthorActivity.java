/*
 * Shows one author's page. The author id and name come from the query of the launching intent's
 * URI, or from the saved bundle after recreation. If either is empty, the activity finishes
 * without building anything. Otherwise an AuthorView loads with the id and reports scroll progress
 * back here, which fades the action bar that starts fully transparent. The author id is also
 * supplied to impression metadata.
 */
package com.cytavel.evvivio.module.category.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.analysis.bi.AnalysisPageInfo;
import com.cytavel.evvivio.module.analysis.bi.EventMetaData;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.category.view.AuthorView;

public class AuthorActivity extends LwsBaseActivity implements AnalysisPageInfo, AuthorView.ScrollAlphaListener {

    private String authorId;
    private String authorName;

    private AuthorView authorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_container);
        //设置actionbar
        getAppActionBar().setBackgroundAlpha(0);
        getAppActionBar().setLeftIcon(com.cytavel.evvivio.R.drawable.selector_icon_back, null);
        // A null bundle means a fresh start, so the values are read from the URI. On recreation
        // the keys written in onSaveInstanceState are read instead, and both spellings must stay
        // equal.
        if (savedInstanceState == null) {
            authorId = getIntent().getData().getQueryParameter("author_id");
            authorName = getIntent().getData().getQueryParameter("author_name");
        } else {
            authorId = savedInstanceState.getString("save_author_id");
            authorName = savedInstanceState.getString("save_author_name");
        }
        // isEmpty covers both a missing query parameter, which yields null, and an empty value.
        // The name is required as well as the id, because it becomes the title.
        if (TextUtils.isEmpty(authorId) || TextUtils.isEmpty(authorName)) {
            finish();
        } else {
            getAppActionBar().setTitle(authorName);
            //设置view
            authorView = new AuthorView(this);
            authorView.setAuthorId(authorId);
            authorView.loadData();
            authorView.setOnScrollAlphaListener(this);
            ViewGroup container = (ViewGroup) findViewById(R.id.container);
            // Zero padding lets the author view fill the container edge to edge, beneath the
            // transparent action bar.
            container.setPadding(0, 0, 0, 0);
            container.addView(authorView);
        }
    }

    @Override
    protected void onBaseInit() {
    }

    @Override
    protected void onBaseRefresh() {
    }

    @Override
    protected int getMenuResId() {
        return 0;
    }

    @Override
    public void onScrollAlphaChanged(int alpha) {
        // The int from the view is passed on as it is, with no scaling.
        getAppActionBar().setBackgroundAlpha(alpha);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("save_author_id", authorId);
        outState.putString("save_author_name", authorName);
    }

    @Override
    public String getImpressionName() {
        return "author_impression";
    }

    @Override
    public void fillEventMetaData(EventMetaData metaData) {
        // Impressions for this page carry the author id; the name is not sent.
        metaData.setAuthor_id(authorId);
    }

    @Override
    public String getImpressionExtras() {
        return null;
    }
}
