/*
 * Lists the columns of one author. The id is read from the intent URI's "author_id" parameter on a
 * fresh start, or from the saved bundle on recreation. An empty id finishes the activity at once.
 * With an id, an AuthorColumnsView receives it, is added to the white container and is told to
 * load.
 */
package com.cytavel.evvivio.module.category.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.evvivio.R;
import com.cytavel.evvivio.module.analysis.bi.AnalysisPageInfo;
import com.cytavel.evvivio.module.analysis.bi.EventMetaData;
import com.cytavel.evvivio.module.base.activity.LwsBaseActivity;
import com.cytavel.evvivio.module.category.view.AuthorColumnsView;

/**
 * 作者专栏页
 */
public class AuthorColumnsActivity extends LwsBaseActivity implements AnalysisPageInfo {

    private String authorId;//作者id
    private AuthorColumnsView columnsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_container);

        getAppActionBar().setTitle(getResources().getString(R.string.his_columns));
        // A null bundle means a fresh start, so the id comes from the URI. Otherwise it comes from
        // the key written in onSaveInstanceState.
        if (savedInstanceState == null) {
            authorId = getIntent().getData().getQueryParameter("author_id");
        } else {
            authorId = savedInstanceState.getString("save_author_id");
        }
        // isEmpty catches both a missing parameter, which yields null, and an empty string. The
        // view is never created in that case.
        if (TextUtils.isEmpty(authorId)) {
            finish();
        } else {
            columnsView = new AuthorColumnsView(this);
            columnsView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The id is set before loadData is called, so the load request has the author it
            // needs.
            columnsView.setAuthorId(authorId);
            ViewGroup container = (ViewGroup) findViewById(R.id.container);
            container.setBackgroundColor(getResources().getColor(R.color.white));
            container.addView(columnsView);
            columnsView.loadData();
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This must match the key read in onCreate. Keeping them equal is what lets the page
        // rebuild itself after recreation.
        outState.putString("save_author_id", authorId);
    }

    @Override
    public String getImpressionName() {
        return null;
    }

    @Override
    public void fillEventMetaData(EventMetaData metaData) {

    }

    @Override
    public String getImpressionExtras() {
        return null;
    }
}
